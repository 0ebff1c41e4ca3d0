/*
 * The base for section fragments. initFragment stores the section and theme in the arguments so
 * they survive recreation, and getSection and getTheme read them back. setHeader colours the
 * shared header and the content view that a subclass names.
 */
package cz.syrerio.app.view.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.syrerio.app.R;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.ColorUtils;

/**
 * A fragment that shows one section in the app's theme; both come in its arguments.
 */
public abstract class BaseFragment extends Fragment {
	private static final String SECTION = "section";
	private static final String THEME = "theme";

	protected static BaseFragment initFragment(BaseFragment fragment, Section section, Theme theme) {
		Bundle arguments = new Bundle();
		arguments.putSerializable(SECTION, section);
		arguments.putSerializable(THEME, theme);
		fragment.setArguments(arguments);
		return fragment;
	}

	protected Section getSection() {
		// requireArguments throws IllegalStateException when no arguments were set.
		return (Section) requireArguments().getSerializable(SECTION);
	}

	protected Theme getTheme() {
		return (Theme) requireArguments().getSerializable(THEME);
	}

	/**
	 * Shows the section's name in the header colours and colours the content view.
	 */
	protected void setHeader(View view) {
		// Expects a TextView with id header in the view; the content view is whichever id
		// getContentResId returns.
		TextView header = view.findViewById(R.id.header);
		header.setText(getSection().getName());
		header.setTextColor(ColorUtils.parseColor(getTheme().getHeaderTextColor()));
		header.setBackgroundColor(ColorUtils.parseColor(getTheme().getHeaderColor()));
		view.findViewById(getContentResId()).setBackgroundColor(ColorUtils.parseColor(getTheme().getContentColor()));
	}

	/**
	 * The id of the view that setHeader paints in the content colour.
	 */
	protected abstract int getContentResId();
}
