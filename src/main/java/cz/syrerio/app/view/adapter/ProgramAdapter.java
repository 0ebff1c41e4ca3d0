package cz.syrerio.app.view.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.like.IconType;
import com.like.LikeButton;
import com.like.OnLikeListener;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Program;
import cz.syrerio.app.service.model.appdata.ProgramDetail;
import cz.syrerio.app.service.model.appdata.ProgramFirstItem;
import cz.syrerio.app.service.model.appdata.ProgramSecondItem;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.dialog.SyrerioDialogFragment;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalTime;

/**
 * Adapter for program details fragment. Can create 3 types of views: Detail view (normal
 * program),
 * Break view (special programs - break, lunch, etc.) and Empty view (default view).
 */
public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_DETAIL = 1;
	private static final int TYPE_BREAK = 2;
	private static final int TYPE_EMPTY = 3;

	private final Context mContext;

	private final Program mProgram;
	private final ArrayList<ProgramDetail> mProgramDetails;

	private final Theme mTheme;

	private CharSequence mDay;
	private CharSequence mRoom;

	private final RecyclerViewClickListener mListener;
	private OnItemLikeListener mOnItemLikeListener;

	private Set<String> mFavoriteProgramIds;

	Map<String, Set<ProgramDetail>> mFavoriteProgramDetails;

	public ProgramAdapter(Context context, Program program, ArrayList<ProgramDetail> programDetails, Theme theme, RecyclerViewClickListener listener) {
		this.mContext = context;
		this.mProgram = program;
		this.mProgramDetails = programDetails;
		this.mTheme = theme;
		this.mListener = listener;

		// Ids must be loaded before building the map, which filters by them.
		mFavoriteProgramIds = SharedPreferencesManager.getInstance(mContext).getFavoriteProgramIds();
		setFavoriteProgramDetails();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
	                                                  int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == TYPE_DETAIL) {
			View view = inflater.inflate(R.layout.program_detail, parent, false);
			return new DetailViewHolder(view, mListener);
		} else if (viewType == TYPE_BREAK) {
			View view = inflater.inflate(R.layout.program_break, parent, false);
			return new BreakViewHolder(view);
		} else {
			// A bare View is enough because empty rows bind nothing.
			View view = new View(parent.getContext());
			return new EmptyViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ProgramDetail programDetail = mProgramDetails.get(position);
		// Per-item colours override the theme. The text colour also serves as the unfilled star
		// colour.
		int contentColor =
				programDetail.getColor() != null ? ColorUtils.parseColor(programDetail.getColor()) :
						ColorUtils.parseColor(mTheme.getContentColor());
		int textColor =
				programDetail.getTextColor() != null ?
						ColorUtils.parseColor(programDetail.getTextColor()) :
						ColorUtils.parseColor(mTheme.getContentTextColor());

		if (getItemViewType(position) == TYPE_DETAIL) {
			setProgramDetailHolder((DetailViewHolder) holder, position, programDetail, contentColor, textColor);
		} else if (getItemViewType(position) == TYPE_BREAK) {
			setProgramBreakHolder((BreakViewHolder) holder, position, programDetail, contentColor, textColor);
		}
	}

	@Override
	public int getItemCount() {
		return mProgramDetails.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than "detail" or "break" gets an empty placeholder view.
		if (mProgramDetails.get(position).getType().equals("detail"))
			return TYPE_DETAIL;
		if (mProgramDetails.get(position).getType().equals("break"))
			return TYPE_BREAK;
		return TYPE_EMPTY;
	}

	public void setDay(CharSequence day) {
		this.mDay = day;
	}

	public void setRoom(CharSequence room) {
		this.mRoom = room;
	}

	/**
	 * Sets data to DetailViewHolder and applies theme colors.
	 * @param holder - holder to be set
	 * @param position - position in the array list of program details
	 * @param programDetail - data to set to holder
	 * @param contentColor - background color (from theme)
	 * @param starOffColor - color of texts and of unfilled star (from theme)
	 */
	private void setProgramDetailHolder(DetailViewHolder holder, int position, ProgramDetail programDetail, int contentColor, int starOffColor) {
		Context context = holder.itemView.getContext();

		// set card view color (color of card item)
		holder.card.setCardBackgroundColor(contentColor);
		// set color of item's texts
		holder.day.setTextColor(starOffColor);
		holder.time.setTextColor(starOffColor);
		holder.title.setTextColor(starOffColor);
		holder.room.setTextColor(starOffColor);
		holder.info.setTextColor(starOffColor);

		// if row is that one which is happening at the moment, it is highlighted by border
		if (programDetail.getCurrent())
			holder.card.setStrokeColor(ContextCompat.getColor(context, R.color.program_detail_current));
		else
			holder.card.setStrokeColor(0);

		// set day
		if (programDetail.getDay() != null)
			holder.day.setText(programDetail.getDay());
		else
			holder.day.setText(mDay);

		// set time
		holder.time.setText(programDetail.getTime());

		// set title
		holder.title.setText(programDetail.getTitle());

		// set room
		if (programDetail.getRoom() != null)
			holder.room.setText(programDetail.getRoom());
		else
			holder.room.setText(mRoom);

		// set info
		holder.info.setText(programDetail.getInfo());

		// set star button and on/off star colors
		int starOnColor = ContextCompat.getColor(context, R.color.program_detail_star_on);
		holder.star.setIcon(IconType.Star);
		holder.star.setExplodingDotColorsInt(starOnColor, starOnColor);

		// icon of star button is colored via its ImageView
		ImageView icon = holder.star.findViewById(R.id.icon);
		// Favourite ids are kept as strings, so the int id is converted before lookup. Both
		// branches set the state because a recycled holder may still show the previous row's star.
		if (mFavoriteProgramIds.contains(String.valueOf(programDetail.getId()))) {
			holder.star.setLiked(true);
			icon.setColorFilter(starOnColor);
		} else {
			holder.star.setLiked(false);
			icon.setColorFilter(starOffColor);
		}

		// listener for on/off star button
		// turn on - add program to favourites list, check conflicts
		// turn off - delete program from favourites list
		holder.star.setOnLikeListener(new OnLikeListener() {
			@Override
			public void liked(LikeButton likeButton) {
				// Rebuilds the map from the stored ids so favourites added since the last rebuild
				// take part in the conflict check.
				setFavoriteProgramDetails();

				// With an item-like listener set, the conflict check is skipped and the favourite
				// is stored and reported directly below.
				if (mOnItemLikeListener == null) {
					// get time of program which is currently added to favourites
					Pair<LocalTime, LocalTime> timeToAdd = getTimeInterval(programDetail.getTime());

					// check all favourite programs to detect time conflict
					boolean isConflict = false;
					for (Map.Entry<String, Set<ProgramDetail>> entry : mFavoriteProgramDetails.entrySet()) {
						for (ProgramDetail item : entry.getValue()) {
							Pair<LocalTime, LocalTime> itemTime = getTimeInterval(item.getTime());

							if (timeToAdd != null && itemTime != null) {
								// Requires setDay to have been called whenever a detail has no day
								// of its own, otherwise mDay.toString() fails.
								String day = programDetail.getDay() != null ? programDetail.getDay() : mDay.toString();

								// Map keys are ProgramFirstItem names, so this only matches when
								// the day text equals that name exactly.
								if (entry.getKey().equals(day)) {
									// program which is about to be added ends before or when
									// another favourite program starts
									boolean endsBeforeItem = timeToAdd.first.isBefore(itemTime.first) && (timeToAdd.second.isBefore(itemTime.first) || timeToAdd.second.equals(itemTime.first));
									// program which is about to be added starts when or after
									// another favourite program ends
									boolean startsAfterItem = (timeToAdd.first.isAfter(itemTime.second) || timeToAdd.first.equals(itemTime.second)) && timeToAdd.second.isAfter(itemTime.second);

									if (!endsBeforeItem && !startsAfterItem) {
										isConflict = true;
										// Exits only the inner loop; the outer loop keeps running,
										// but isConflict stays true.
										break;
									}
								}
							}
						}
					}

					if (isConflict) {
						// The star is turned off first and only turned back on, and the id stored,
						// from the dialog's button callback.
						likeButton.setLiked(false);
						SyrerioDialogFragment dialog = showAlertDialog(context.getString(R.string.program_conflict_dialog_title),
								context.getString(R.string.program_conflict_dialog_text), true, true);
						// The callback does not look at result, so any reported button click
						// stores the favourite.
						dialog.setOnButtonClickListener(result -> {
							likeButton.setLiked(true);
							icon.setColorFilter(starOnColor);
							addFavoriteProgramDetail(context, programDetail, position);
						});
					} else {
						icon.setColorFilter(starOnColor);
						addFavoriteProgramDetail(context, programDetail, position);
					}
				}

				if (mOnItemLikeListener != null) {
					icon.setColorFilter(starOnColor);
					// Stored ids come back as the updated set and replace the local copy, so later
					// binds show the new state.
					mFavoriteProgramIds = SharedPreferencesManager.getInstance(context).addFavoriteProgramId(programDetail.getId());
					mOnItemLikeListener.onLike(programDetail.getId(), position, true);
					Toasty.info(context, context.getString(R.string.program_detail_add_to_fav, programDetail.getTitle()), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void unLiked(LikeButton likeButton) {
				icon.setColorFilter(starOffColor);
				// Drops the id and rebuilds the favourites map so a later conflict check no longer
				// sees this program.
				mFavoriteProgramIds = SharedPreferencesManager.getInstance(context).removeFavoriteProgramId(programDetail.getId());
				setFavoriteProgramDetails();
				if (mOnItemLikeListener != null)
					mOnItemLikeListener.onLike(programDetail.getId(), position, false);
				Toasty.info(context, context.getString(R.string.program_detail_remove_from_fav, programDetail.getTitle()), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Get all programs starred as favourite from stored IDs in SharedPreferences.
	 * Map of {@code [ProgramDetailsName => ProgramDetails]} is stored to list all favourite
	 * programs grouped by days.
	 */
	private void setFavoriteProgramDetails() {
		// A null program leaves the map empty, so no conflict is ever found.
		mFavoriteProgramDetails = new HashMap<>();

		if (mProgram != null) {
			for (ProgramFirstItem item : mProgram.getProgram()) {
				for (ProgramSecondItem content : item.getContent()) {
					for (ProgramDetail detail : content.getContent()) {
						if (mFavoriteProgramIds.contains(String.valueOf(detail.getId()))) {
							// Favourites are grouped by day name; the set holds each detail once
							// per day according to ProgramDetail equality.
							Set<ProgramDetail> programDetails = mFavoriteProgramDetails.get(item.getName());
							if (programDetails == null)
								programDetails = new HashSet<>();
							programDetails.add(detail);
							mFavoriteProgramDetails.put(item.getName(), programDetails);
						}
					}
				}
			}
		}
	}

	private void addFavoriteProgramDetail(Context context, ProgramDetail programDetail, int position) {
		mFavoriteProgramIds = SharedPreferencesManager.getInstance(context).addFavoriteProgramId(programDetail.getId());
		Toasty.info(context, context.getString(R.string.program_detail_add_to_fav, programDetail.getTitle()), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets data to BreakViewHolder and applies theme colors.
	 * @param holder - holder to be set
	 * @param position - position in the array list of program details
	 * @param programDetail - data to set to holder
	 * @param contentColor - background color (from theme)
	 * @param contentTextColor - color of texts (from theme)
	 */
	private void setProgramBreakHolder(BreakViewHolder holder, int position, ProgramDetail programDetail, int contentColor, int contentTextColor) {
		// set card view color (color of card item)
		holder.card.setCardBackgroundColor(contentColor);
		// set color of item's texts
		holder.title.setTextColor(contentTextColor);
		holder.time.setTextColor(contentTextColor);

		// set title
		holder.title.setText(programDetail.getTitle());
		// set time
		holder.time.setText(programDetail.getTime());

		// if row is that one which is happening at the moment, it is highlighted by border
		if (programDetail.getCurrent())
			holder.card.setStrokeColor(ColorUtils.parseColor(mTheme.getHeaderTextColor()));
		else
			holder.card.setStrokeColor(0);
	}

	/**
	 * Method for parsing times. Example: data = 10:15 - 12:50. Time interval is from 10:15 to
	 * 12:50. If data is: 10:15, time interval is from 10:15 to 23:59.
	 * @param time - string time, can contain "-" between two times for interval or one time (means
	 *             from {@literal <}given time{@literal >} to 23:59)
	 * @return pair of LocalTimes created from string
	 */
	private Pair<LocalTime, LocalTime> getTimeInterval(String time) {
		if (time == null)
			return null;

		// Expects one space on each side of the dash. For "10:15 - 12:50" the dash is at 6, so the
		// start is substring(0, 5) = "10:15" and the end is substring(8) = "12:50".
		int indexOfToken = time.indexOf('-');
		// Without a dash, length + 1 makes the start substring cover the whole string and fails
		// the end check below, so the end stays 23:59. "9:30" gives 09:30 to 23:59.
		if (indexOfToken == -1)
			indexOfToken = time.length() + 1;

		String timeBeforeToken = time.substring(0, indexOfToken - 1);
		// A one-digit hour like "9:05" is padded to "09:05".
		if (timeBeforeToken.indexOf(':') == 1)
			timeBeforeToken = "0" + timeBeforeToken;
		String timeAfterToken = "23:59";

		if (time.length() > indexOfToken) {
			timeAfterToken = time.substring(indexOfToken + 2);
			if (timeAfterToken.indexOf(':') == 1)
				timeAfterToken = "0" + timeAfterToken;
		}

		// Parsing throws NumberFormatException when either side is not "h:mm" or "hh:mm", and
		// LocalTime.of throws when hour or minute is out of range; neither is caught here or in
		// the conflict check.
		int firstHour = Integer.parseInt(timeBeforeToken.substring(0, timeBeforeToken.indexOf(':')));
		int firstMin = Integer.parseInt(timeBeforeToken.substring(timeBeforeToken.indexOf(':') + 1));
		int lastHour = Integer.parseInt(timeAfterToken.substring(0, timeAfterToken.indexOf(':')));
		int lastMin = Integer.parseInt(timeAfterToken.substring(timeAfterToken.indexOf(':') + 1));

		return new Pair<>(LocalTime.of(firstHour, firstMin), LocalTime.of(lastHour, lastMin));
	}

	@SuppressWarnings("SameParameterValue")
	public SyrerioDialogFragment showAlertDialog(String title, String message, boolean positiveYesButton, boolean cancelButton) {
		// Only works when the adapter was created with an AppCompatActivity context; any other
		// context fails this cast.
		FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
		SyrerioDialogFragment alertDialog = SyrerioDialogFragment.newInstance(
				title,
				message,
				positiveYesButton,
				cancelButton,
				null,
				144
		);

		// A failure to show is ignored and the dialog is still returned, so the caller can attach
		// its listener either way.
		try {
			alertDialog.show(fm, "PROGRAM");
		} catch (Exception e) {
			// Ignore
		}
		return alertDialog;
	}

	public static class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		MaterialCardView card;
		TextView day;
		TextView time;
		TextView title;
		TextView room;
		TextView info;
		LikeButton star;

		private final RecyclerViewClickListener mListener;

		DetailViewHolder(View itemView, RecyclerViewClickListener listener) {
			super(itemView);
			card = itemView.findViewById(R.id.program_detail_card);
			day = itemView.findViewById(R.id.program_detail_day);
			time = itemView.findViewById(R.id.program_detail_time);
			title = itemView.findViewById(R.id.program_detail_title);
			room = itemView.findViewById(R.id.program_detail_room);
			info = itemView.findViewById(R.id.program_detail_info);
			star = itemView.findViewById(R.id.program_detail_star);

			mListener = listener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer
			// bound, and that value is passed on as is.
			mListener.onClick(v, getAdapterPosition());
		}
	}

	public static class EmptyViewHolder extends RecyclerView.ViewHolder {
		EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static class BreakViewHolder extends RecyclerView.ViewHolder {
		MaterialCardView card;
		TextView title;
		TextView time;

		BreakViewHolder(View itemView) {
			super(itemView);
			card = itemView.findViewById(R.id.program_break_card);
			title = itemView.findViewById(R.id.program_break_title);
			time = itemView.findViewById(R.id.program_break_time);
		}
	}

	public interface OnItemLikeListener {
		void onLike(int id, int position, boolean fav);
	}

	public void setOnItemLikeListener(OnItemLikeListener listener) {
		this.mOnItemLikeListener = listener;
	}

	public interface RecyclerViewClickListener {
		void onClick(View v, int position);
	}


}
