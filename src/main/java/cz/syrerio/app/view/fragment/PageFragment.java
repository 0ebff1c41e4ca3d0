/*
 * Shows one section of content as an HTML page in a video-capable WebView. onCreateView applies
 * theme colors and scroll locking, then setWebView sets up the WebView, builds the HTML with
 * PageParser from the section's texts, thumbnail-free images and videos, and loads it. Image taps
 * open ImageDetailActivity; link taps go through requestFocusNodeHref to mHandler, which routes
 * internal links to the hosting MainActivity or ArticlePageActivity, while other navigations open
 * in a custom tab. The page callbacks and a delayed runnable share mLoadingFinished and mProgress
 * to decide whether the spinner shows.
 */
package cz.syrerio.app.view.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cz.syrerio.app.R;
import cz.syrerio.app.parser.PageParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.appdata.SectionContent;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.CustomTabs;
import cz.syrerio.app.utils.URLUtils;
import cz.syrerio.app.utils.page.PageHelper;
import cz.syrerio.app.view.activity.ArticlePageActivity;
import cz.syrerio.app.view.activity.ImageDetailActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.fragment.base.BaseFragment;
import cz.syrerio.app.view.view.LockableNestedScrollView;
import cz.syrerio.app.view.view.webview.VideoEnabledWebChromeClient;
import cz.syrerio.app.view.view.webview.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class PageFragment extends BaseFragment {
    /**
     * When the section's getHideImages() equals this value, no touch listener is installed, so
     * image taps and link routing through mHandler are both off.
     */
    private static final int BLOCK_WEB_VIEW_LISTENER = 10;
    private ProgressBar mProgress;
    /**
     * Touch-down coordinates, kept between ACTION_DOWN and ACTION_UP so isAClick can measure how
     * far the finger moved.
     */
    private float startX;
    private float startY;
    /**
     * Lets one tap open at most one image detail screen; cleared when a detail opens and set again
     * in onResume, when the fragment returns.
     */
    private boolean mCanOpenImageDetail = true;
    /**
     * Set false on page start and true on finish; the delayed runnable in onPageStarted reads it
     * to skip showing the spinner.
     */
    private boolean mLoadingFinished = false;

    /**
     * Receives the message that requestFocusNodeHref fills in; its data bundle carries the tapped
     * link under the "url" key.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null result, or a fragment no longer attached, ends handling here and leaves the
            // link to the WebViewClient.
            String url = PageHelper.getInternalLink((String) msg.getData().get("url"));
            if (url == null || getActivity() == null) {
                return;
            }
            // The pair's first value must be non-null to redirect; a null second value is passed
            // on as -1.
            Pair<Integer, Integer> redirect = PageHelper.getRedirectFromInternalLink(url);
            if (getActivity() instanceof MainActivity) {
                // In MainActivity a photo_reporter link takes precedence over any redirect found
                // in the same URL.
                if (url.contains("photo_reporter")) {
                    ((MainActivity) getActivity()).openActionFromLink("photo_reporter");
                } else if (redirect.first != null) {
                    ((MainActivity) getActivity()).onSearch(redirect.first, Objects.requireNonNullElse(redirect.second, -1), null, true);
                }
            } else if (getActivity() instanceof ArticlePageActivity) {
                // ArticlePageActivity has no photo_reporter case; other host activities ignore the
                // link.
                if (redirect.first != null) {
                    ((ArticlePageActivity) getActivity()).openSection(redirect.first, Objects.requireNonNullElse(redirect.second, -1), false);
                }
            }
        }
    };

    public static PageFragment newInstance(Section section, Theme theme) {
        return (PageFragment) initFragment(new PageFragment(), section, theme);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms image taps once the detail activity has closed and this fragment is visible
        // again.
        mCanOpenImageDetail = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        setHeader(view);
        // As an added fragment it clears the host's menu items, widens the toolbar end padding and
        // uses the theme's content color as background.
        if (getTheme().getAddedFragment()) {
            setHasOptionsMenu(true);
            int endPadding = (int) getResources().getDimension(R.dimen.toolbar_container_padding_end);
            if (getActivity() != null) {
                LinearLayout toolbarContainer = getActivity().findViewById(R.id.toolbar_container);
                if (toolbarContainer != null) {
                    toolbarContainer.setPadding(0, 0, endPadding, 0);
                }
            }
            view.setBackgroundColor(ColorUtils.parseColor(getTheme().getContentColor()));
        }
        LockableNestedScrollView scrollView = view.findViewById(R.id.page_scroll);
        // Scrolling stays on unless the section asks for it to be locked.
        scrollView.setScrollingEnabled(!getSection().getLockScroll());
        mProgress = view.findViewById(R.id.progress);
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(ColorUtils.parseColor(getTheme().getContentTextColor())));
        setWebView(view, view.findViewById(R.id.page_webview));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Governed by a separate theme flag from the widening in onCreateView, so the padding is
        // only shrunk back when this flag is set.
        if (getTheme().getChangeToolbarOnDetach()) {
            int endPadding = (int) getResources().getDimension(R.dimen.toolbar_container_shrink_padding_end);
            if (getActivity() != null) {
                LinearLayout toolbarContainer = getActivity().findViewById(R.id.toolbar_container);
                if (toolbarContainer != null) {
                    toolbarContainer.setPadding(0, 0, endPadding, 0);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getTheme().getAddedFragment()) {
            // Clearing first removes items the host already added before the superclass builds the
            // menu.
            menu.clear();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected int getContentResId() {
        return R.id.page_content;
    }

    private void setWebView(View view, VideoEnabledWebView webView) {
        // File access and the files-directory base URL below let relative references in the
        // generated HTML resolve to files in app storage.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        if (getSection().getHideImages() != BLOCK_WEB_VIEW_LISTENER) {
            setWebViewListener(webView);
        }
        setWebViewClient(view, webView);
        String html = new PageParser(getTheme(), getSectionContents(getSection())).parse();
        // With no context the base URL is null, so relative references have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(getContext() != null ? "file://" + getContext().getFilesDir().getAbsolutePath() + "/" : null, html, "text/html", "utf-8", "");
    }

    private ArrayList<SectionContent> getSectionContents(Section section) {
        ArrayList<SectionContent> contents = new ArrayList<>();
        contents.addAll(section.getTexts());
        contents.addAll(PageHelper.getImagesWithoutThumbnail(section.getImages()));
        contents.addAll(section.getVideos());
        // The sort is stable, so items with equal order stay texts first, then images, then
        // videos.
        contents.sort(Comparator.comparingInt(SectionContent::getOrder));
        return contents;
    }

    private void setWebViewListener(WebView webView) {
        webView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startX = event.getX();
                    startY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float endX = event.getX();
                    float endY = event.getY();

                    // Movement within the touch slop counts as a tap; larger movement is a scroll
                    // and is ignored here.
                    if (isAClick(startX, endX, startY, endY)) {

                        WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE && mCanOpenImageDetail) {
                            mCanOpenImageDetail = false;
                            startImageDetailActivity(hitTestResult.getExtra());
                        }
                        // The href arrives asynchronously in mHandler; returning true for a target
                        // holding both '[' and ']' consumes the touch, otherwise the WebView still
                        // navigates.
                        if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            webView.requestFocusNodeHref(mHandler.obtainMessage());
                            if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("[") && hitTestResult.getExtra().contains("]")) {
                                return true;
                            }
                        }
                    }
                    break;
                }
            }

            // Returning false leaves scrolling and normal click handling to the WebView.
            return false;
        });
    }

    private void setWebViewClient(View view, VideoEnabledWebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // With a context every navigation is intercepted: a URL accepted by getValidUrl
                // opens in a custom tab tinted with the header color, others are dropped.
                if (getContext() != null) {
                    String validUrl = URLUtils.getValidUrl(url);
                    if (validUrl != null) {
                        CustomTabs.openUrl(getContext(), validUrl, ColorUtils.parseColor(getTheme().getHeaderColor()));
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingFinished = false;
                // The spinner appears only if loading takes longer than 250 ms, so quick loads
                // never flash it.
                new Handler().postDelayed(() -> {
                    if (!mLoadingFinished) {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                }, 250);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingFinished = true;
                // INVISIBLE rather than GONE keeps the spinner's layout space.
                mProgress.setVisibility(View.INVISIBLE);
            }
        });

        View nonVideoLayout = view.findViewById(R.id.webview_content);
        ViewGroup videoLayout = null;
        if (getActivity() != null) {
            videoLayout = getActivity().findViewById(R.id.fullscreen_video);
        }

        // Full-screen video needs the activity's fullscreen_video container; without it the
        // WebView keeps its default chrome client.
        if (videoLayout != null) {
            VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView);
            webChromeClient.setOnToggledFullscreen(fullscreen -> {
                if (getActivity() != null) {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    // Entering full screen allows sensor rotation, sets full-screen and
                    // keep-screen-on flags and dims the system bars; leaving locks portrait and
                    // clears them.
                    if (fullscreen) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getActivity().getWindow().setAttributes(attrs);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getActivity().getWindow().setAttributes(attrs);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            });
            webView.setWebChromeClient(webChromeClient);
        }
    }

    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        float scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Each axis is checked separately; with a slop of 24 px, a move of 10 px across and 30 px
        // down is not a click because 30 > 24.
        return !(differenceX > scaledTouchSlop) && !(differenceY > scaledTouchSlop);
    }

    private void startImageDetailActivity(String image) {
        Intent intent = new Intent(getContext(), ImageDetailActivity.class);
        // The theme and the tapped image's URL travel as extras; the fade pair below replaces the
        // default transition.
        intent.putExtra("theme", getTheme());
        intent.putExtra("image", image);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
