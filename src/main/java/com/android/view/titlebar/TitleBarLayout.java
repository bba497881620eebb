/*
 * A custom title bar built entirely in code: styled attributes are read into flags, icon ids and
 * texts, then back, close, "more" navigation, action and title containers are added as children in
 * a fixed order, because later pieces position themselves against earlier ones. Every container
 * click goes through one shared listener that forwards to a TitleBarListener, or finishes the
 * hosting Activity for back when homeBackClick is set. Tapping the navigation button opens a
 * reusable PopupWindow filled with a fresh ListView and adapter over the current navigation list,
 * and choosing a row dismisses it and reports the row position. Title margins are recomputed
 * whenever the close or home container changes visibility.
 */
package com.android.view.titlebar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.financecredit.R;
import com.android.util.UITools;
import com.android.view.ScrollingTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 自定义Title组合
 */
public class TitleBarLayout extends RelativeLayout implements OnItemClickListener {

	// Home Back 的ID标识
	private final static int TITLE_BACK_ID = 4096;

	// 更多导航的ID标识
	private final static int TITLE_NAVI_ID = 4099;

	/**
	 * Pressed-state background shared by the back, close, navigation and action containers.
	 */
	protected static final int DEFAULT_BACKRESOURCE = R.drawable.action_item_bg;

	private static final int DEFAULT_NAVI_ICON = R.drawable.navi_more;

	private static final int DEFAULT_BACK_ICON = R.drawable.ic_back_normal;

	private static final int DEFAULT_CLOSE_ICON = R.drawable.ic_menu_close;

	// 默认白色字体
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

	/**
	 * Field defaults apply whenever an attribute is absent, since initType only overwrites
	 * attributes present in the TypedArray; showTitle has no matching case there.
	 */
	protected boolean showHome = true;
	/**
	 * When true, back clicks finish the Activity instead of calling the listener.
	 */
	protected boolean homeBackClick = false;
	protected boolean showTitle = true;
	protected boolean showClose = false;
	protected boolean showNavi = true;
	protected boolean showAction = false;
	/**
	 * Chooses ScrollingTextView over a plain TextView for the title.
	 */
	protected boolean titleScroll = true;

	private int iconHome = DEFAULT_BACK_ICON;
	private int iconClose = DEFAULT_CLOSE_ICON;
	private int iconNavi = DEFAULT_NAVI_ICON;

	/**
	 * Holds a resource id rather than an ARGB value, because it is applied with
	 * setBackgroundResource.
	 */
	private int backgroundColor = R.color.app_navigationbar_bg_color;

	protected RelativeLayout mBackLayout;

	private RelativeLayout mCloseLayout;

	/**
	 * May stay null; every callback below checks it first, so clicks are then ignored.
	 */
	private TitleBarListener mListener;
	private PopupWindow mPopupWindow;
	/**
	 * Same list object the caller passed in or that addNavigationItem created lazily; the popup
	 * adapter reads it directly.
	 */
	private ArrayList<NaviItem> mNaviList;
	private NaviListAdapter mAdapter;

	private RelativeLayout mNaviLayout;
	private ImageView mNaviIv;

	private RelativeLayout mActionLayout;
	private TextView action;
	protected String mActionText;

	private TextView mTitleTextView;
	private RelativeLayout mTitleLayout;
	protected String mTitle;

	/**
	 * One instance serves all containers; onClick tells them apart by comparing the clicked view
	 * with the member fields.
	 */
	private ViewClickListener viewClickListener = new ViewClickListener();
	/**
	 * Popup width in dp; 0 means the 160dp default in showPopupWindow.
	 */
	private int mWindowWidth = 0;

	/**
	 * Callbacks for the title bar's clickable parts; onNaviItemClick receives the list row
	 * position, not the item's icon id.
	 */
	public interface TitleBarListener {
		public void onBackClick();

		public void onCloseClick();

		public void onNaviItemClick(int position);

		public void onActionClick();
	}

	private class ViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == mBackLayout) {
				// Finishing requires the view's context to be an Activity, otherwise the cast
				// throws ClassCastException.
				if (!homeBackClick) {
					if (mListener != null) {
						mListener.onBackClick();
					}
				} else {
					((Activity) getContext()).finish();
				}
			} else if (v == mNaviLayout) {
				// A null or empty navigation list makes the button do nothing instead of opening
				// an empty popup.
				if (mNaviList != null && mNaviList.size() > 0) {
					showPopupWindow();
				}
			} else if (v == mActionLayout) {
				if (mListener != null) {
					mListener.onActionClick();
				}
			} else if (v == mCloseLayout) {
				if (mListener != null) {
					mListener.onCloseClick();
				}
			}
		}
	}

	/**
	 * Walks only the attributes actually set, so unset ones keep their field defaults; the
	 * fallback values passed to the getters repeat those defaults. recycle() must come after the
	 * last read. Subclasses may override this to adjust flags before initView runs.
	 */
	protected void initType(Context context, AttributeSet attrs, int defStyle, int defRes) {
		TypedArray styleAttribute = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout, defStyle, defRes);
		int indexCount = styleAttribute.getIndexCount();
		for (int i = 0; i < indexCount; i++) {
			int attr = styleAttribute.getIndex(i);
			switch (attr) {
			case R.styleable.TitleBarLayout_showHome:
				this.showHome = styleAttribute.getBoolean(attr, true);
				break;
			case R.styleable.TitleBarLayout_showClose:
				this.showClose = styleAttribute.getBoolean(attr, false);
				break;
			case R.styleable.TitleBarLayout_showNavi:
				this.showNavi = styleAttribute.getBoolean(attr, true);
				break;
			case R.styleable.TitleBarLayout_showAction:
				this.showAction = styleAttribute.getBoolean(attr, false);
				break;
			case R.styleable.TitleBarLayout_titleScroll:
				this.titleScroll = styleAttribute.getBoolean(attr, true);
				break;

			case R.styleable.TitleBarLayout_iconNavi:
				iconNavi = styleAttribute.getResourceId(attr, DEFAULT_NAVI_ICON);
				break;
			case R.styleable.TitleBarLayout_iconClose:
				iconClose = styleAttribute.getResourceId(attr, DEFAULT_CLOSE_ICON);
				break;
			case R.styleable.TitleBarLayout_iconHome:
				iconHome = styleAttribute.getResourceId(attr, DEFAULT_BACK_ICON);
				break;
			case R.styleable.TitleBarLayout_actionText:
				mActionText = styleAttribute.getString(attr);
				break;
			case R.styleable.TitleBarLayout_titleText:
				mTitle = styleAttribute.getString(attr);
				break;
			case R.styleable.TitleBarLayout_homeBackClick:
				homeBackClick = styleAttribute.getBoolean(attr, false);
				break;
			case R.styleable.TitleBarLayout_backgroundColor:
				// getResourceId falls back to the default color resource when the attribute is not
				// a resource reference.
				backgroundColor = styleAttribute.getResourceId(attr, R.color.app_navigationbar_bg_color);
				break;
			}
		}
		styleAttribute.recycle();
	}

	/**
	 * Each constructor reads attributes before building views, because initView reads the flags
	 * initType sets.
	 */
	public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initType(context, attrs, defStyle, 0);
		initView();
	}

	@SuppressLint("NewApi")
	public TitleBarLayout(Context context, AttributeSet attrs, int defStyle, int defRes) {
		// The four-argument superclass constructor exists only on newer platform levels, hence the
		// lint suppression.
		super(context, attrs, defStyle, defRes);
		initType(context, attrs, defStyle, defRes);
		initView();
	}

	public TitleBarLayout(Context context) {
		super(context);
		initType(context, null, 0, 0);
		initView();
	}

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initType(context, attrs, 0, 0);
		initView();
	}

	/**
	 * Order matters: close places itself relative to back, action relative to navigation, and the
	 * title's margins depend on whether close or action exist, so the title is built last.
	 */
	protected void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		if (this.showHome) {
			addView(addHomeBackView());
		}
		if (this.showClose) {
			addView(addADCloseView());
		}
		if (this.showNavi) {
			addView(makeNaviLayout());
		}
		if (this.showAction) {
			addView(addActionView());
		}
		if (this.showTitle) {
			addView(addTitleView());
		}
		setBackgroundResource(backgroundColor);
	}

	private View addHomeBackView() {
		mBackLayout = new RelativeLayout(getContext());
		// 44dp wide and full height; the title margins of 44dp and 88dp are multiples of this slot
		// width.
		LayoutParams lp = new LayoutParams(UITools.dip2px(getContext(), 44),
				LayoutParams.MATCH_PARENT);
		// Any non-zero value counts as true for this parent-alignment rule.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		// Fixed id so the close container can place itself RIGHT_OF this view.
		mBackLayout.setId(TITLE_BACK_ID);
		mBackLayout.setBackgroundResource(DEFAULT_BACKRESOURCE);
		mBackLayout.setLayoutParams(lp);
		mBackLayout.setOnClickListener(viewClickListener);

		ImageView back = new ImageView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		back.setLayoutParams(param);
		back.setImageResource(iconHome);
		mBackLayout.addView(back);
		// Both icon and label are centered in the same container, so the label sits on top of the
		// icon.
		mBackLayout.addView(makeIconWord(R.string.title_back));

		return mBackLayout;
	}

	private View addADCloseView() {
		mCloseLayout = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(UITools.dip2px(getContext(), 44),
				LayoutParams.MATCH_PARENT);
		// Without a back container, close takes the left edge itself; otherwise it sits in the
		// second 44dp slot.
		if (mBackLayout == null) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			lp.addRule(RelativeLayout.RIGHT_OF, mBackLayout.getId());
		}
		mCloseLayout.setBackgroundResource(DEFAULT_BACKRESOURCE);
		mCloseLayout.setLayoutParams(lp);
		// Always visible when reached from initView, since initView only builds this view when
		// showClose is true.
		if (this.showClose) {
			mCloseLayout.setVisibility(VISIBLE);
		} else {
			mCloseLayout.setVisibility(GONE);
		}

		mCloseLayout.setOnClickListener(viewClickListener);

		ImageView close = new ImageView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		close.setLayoutParams(param);
		close.setImageResource(iconClose);
		mCloseLayout.addView(close);
		mCloseLayout.addView(makeIconWord(R.string.title_close));

		return mCloseLayout;
	}

	private View addTitleView() {
		// Must be assigned before the margin reset below, because both reset methods set layout
		// params on mTitleLayout.
		mTitleLayout = new RelativeLayout(getContext());
		// Symmetric margins keep the title centered: with close or action visible, 88dp on both
		// sides clears two 44dp slots; otherwise 44dp clears one.
		if ((mCloseLayout != null && mCloseLayout.getVisibility() != View.GONE)
				|| (mActionLayout != null && mActionLayout.getVisibility() != View.GONE)) {
			resetTitleBarTitleParams();
		} else {
			resetTitleBarTitleParams(false);
		}
		if (titleScroll) {
			mTitleTextView = new ScrollingTextView(getContext());
		} else {
			mTitleTextView = new TextView(getContext());
		}
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitleTextView.setLayoutParams(param);
		// Caps the title at 220dp so long text scrolls or clips instead of running under the side
		// buttons.
		mTitleTextView.setMaxWidth(UITools.dip2px(getContext(), 220));
		mTitleTextView.setTextSize(18);
		// -1 makes the marquee repeat indefinitely.
		mTitleTextView.setMarqueeRepeatLimit(-1);
		mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTitleTextView.setTextColor(DEFAULT_TEXT_COLOR);
		mTitleTextView.setText(mTitle);
		mTitleLayout.addView(mTitleTextView);

		return mTitleLayout;
	}

	/**
	 * No-op until the title view exists.
	 */
	public void setTitleText(String text) {
		if (mTitleTextView != null)
			mTitleTextView.setText(text);
	}

	public void setTitleText(int resId) {
		if (mTitleTextView != null)
			mTitleTextView.setText(getContext().getString(resId));
	}

	public void showActionButton(boolean isVisible) {
		if (mActionLayout != null) {
			if (isVisible) {
				mActionLayout.setVisibility(VISIBLE);
			} else {
				mActionLayout.setVisibility(GONE);
			}
		}
	}

	/**
	 * Only works when the action view was built; before that, the text comes from the actionText
	 * attribute.
	 */
	public void setActionText(String text) {
		if (showAction && action != null)
			action.setText(text);
	}

	public void setActionText(int res) {
		if (showAction && action != null)
			action.setText(res);
	}

	private View addActionView() {
		mActionLayout = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// Sits left of the navigation container by its fixed id, or at the right edge if
		// navigation is absent.
		if (mNaviLayout == null) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			lp.addRule(RelativeLayout.LEFT_OF, mNaviLayout.getId());
		}
		mActionLayout.setBackgroundResource(DEFAULT_BACKRESOURCE);
		mActionLayout.setLayoutParams(lp);
		if (this.showAction) {
			mActionLayout.setVisibility(VISIBLE);
		} else {
			mActionLayout.setVisibility(GONE);
		}

		mActionLayout.setOnClickListener(viewClickListener);

		action = new TextView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		action.setLayoutParams(param);
		// Width wraps the text, so 10dp side padding gives the touch area room around short
		// labels.
		action.setPadding(UITools.dip2px(getContext(), 10), 0, UITools.dip2px(getContext(), 10), 0);
		action.setSingleLine();
		action.setTextSize(17);
		action.setGravity(Gravity.CENTER);
		action.setTextColor(DEFAULT_TEXT_COLOR);
		if (!TextUtils.isEmpty(mActionText))
			action.setText(mActionText);
		mActionLayout.addView(action);

		return mActionLayout;
	}

	private RelativeLayout makeNaviLayout() {
		mNaviLayout = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(UITools.dip2px(getContext(), 44),
				LayoutParams.MATCH_PARENT);
		// Fixed id referenced by the action container's LEFT_OF rule.
		mNaviLayout.setId(TITLE_NAVI_ID);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mNaviLayout.setLayoutParams(lp);
		mNaviLayout.setBackgroundResource(DEFAULT_BACKRESOURCE);
		mNaviLayout.addView(makeNaviIv());
		mNaviLayout.addView(makeIconWord(R.string.title_more));
		mNaviLayout.setOnClickListener(viewClickListener);
		return mNaviLayout;
	}

	private ImageView makeNaviIv() {
		mNaviIv = new ImageView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mNaviIv.setLayoutParams(param);
		mNaviIv.setScaleType(ScaleType.CENTER);
		mNaviIv.setImageResource(iconNavi);
		// Lets the icon follow the container's pressed state, so a state-list drawable reacts to
		// touches anywhere in the 44dp slot.
		mNaviIv.setDuplicateParentStateEnabled(true);
		return mNaviIv;
	}

	/** 按钮只有图标时，在图标上配一个字说明它 */
	private TextView makeIconWord(int resId) {
		TextView word = new TextView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		word.setLayoutParams(param);
		word.setTextSize(12);
		// Label color comes from a color resource, independent of the white title and action text.
		word.setTextColor(getResources().getColor(R.color.color_292929));
		word.setText(resId);
		return word;
	}

	private void showPopupWindow() {
		// The popup is created once and reused; only width and content are refreshed on each show.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(getContext());
			// Together with the background drawable below, outside-touchable and focusable let a
			// tap outside or back dismiss the popup.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.titlebar_pop_bg));
		}
		// Width is recomputed on every show, so setPopupWindowWidth takes effect next time; e.g.
		// setPopupWindowWidth(200) gives 200dp, 0 gives 160dp.
		if (mWindowWidth != 0) { // 设置PopUpwindow 宽度规范
			mPopupWindow.setWidth(UITools.dip2px(getContext(), mWindowWidth));
		} else {
			mPopupWindow.setWidth(UITools.dip2px(getContext(), 160));
		}

		// A new ListView and adapter each time, so the popup always reflects the current
		// navigation list.
		mPopupWindow.setContentView(createListView());
		// Anchored to the window's top-right corner, offset 6dp in from the right and 68dp down
		// from the top.
		mPopupWindow.showAtLocation(TitleBarLayout.this, Gravity.RIGHT | Gravity.TOP,
				UITools.dip2px(getContext(), 6), UITools.dip2px(getContext(), 68));
	}

	/**
	 * Width in dp; passing 0 restores the 160dp default.
	 */
	public void setPopupWindowWidth(int width) {
		this.mWindowWidth = width;
	}

	public void setTitleBarListener(TitleBarListener listener) {
		this.mListener = listener;
	}

	/**
	 * Sets the flag even when no close view was built, but the visual change happens only if the
	 * showClose attribute created it at startup.
	 */
	public void showTitleBarCloseIcon() {
		this.showClose = true;
		if (mCloseLayout != null) {
			mCloseLayout.setVisibility(VISIBLE);
			resetTitleBarTitleParams();
		}
	}

	/**
	 * Leaves showClose unchanged; only visibility and title margins change.
	 */
	public void hideTitleBarCloseIcon() {
		if (mCloseLayout != null) {
			mCloseLayout.setVisibility(GONE);
			resetTitleBarTitleParams();
		}
	}

	public void showTitleBarHomeIcon() {
		if (mBackLayout != null) {
			mBackLayout.setVisibility(VISIBLE);
			resetTitleBarTitleParams();
		}
	}

	/**
	 * The caller chooses the margin: true gives 88dp per side, false 44dp, without checking close
	 * or action visibility.
	 */
	public void hideTitleBarHomeIcon(boolean isExists) {
		if (mBackLayout != null) {
			mBackLayout.setVisibility(GONE);
			resetTitleBarTitleParams(isExists);
		}
	}

	/**
	 * Recomputes margins from close and action visibility only; the back container's visibility
	 * does not affect the result.
	 */
	private void resetTitleBarTitleParams() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int margin = 44;
		if ((mCloseLayout != null && mCloseLayout.getVisibility() != View.GONE)
				|| (mActionLayout != null && mActionLayout.getVisibility() != View.GONE)) {
			margin = 88;
		}
		lp.setMargins(UITools.dip2px(getContext(), margin), 0,
				UITools.dip2px(getContext(), margin), 0);
		mTitleLayout.setLayoutParams(lp);
	}

	private void resetTitleBarTitleParams(boolean isExists) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int margin = 44;
		if (isExists) {
			margin = 88;
		}
		lp.setMargins(UITools.dip2px(getContext(), margin), 0,
				UITools.dip2px(getContext(), margin), 0);
		mTitleLayout.setLayoutParams(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is dismissed before the callback, so the listener sees a closed menu; listener
		// exceptions are caught and printed instead of escaping the click handler.
		mPopupWindow.dismiss();
		try {
			if (mListener != null) {
				mListener.onNaviItemClick(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over the navigation list; getItem returns null, so callers identify rows by
	 * position, which getItemId also returns.
	 */
	private static class NaviListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<NaviItem> mNaviList;

		private class ViewHolder {
			ImageView icon;
			TextView name;
		}

		public NaviListAdapter(Context context, List<NaviItem> naviList) {
			mInflater = LayoutInflater.from(context);
			this.mNaviList = naviList;
		}

		@Override
		public int getCount() {
			return mNaviList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and cache their child views in a ViewHolder tag;
			// recycled rows reuse the tag and skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_title_navigation_list, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.navigation_list_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.navigation_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NaviItem item = mNaviList.get(position);
			holder.icon.setImageResource(item.getIconId());
			holder.name.setText(item.getName());
			return convertView;
		}
	}

	/*** Text Menu ListView ***/
	private ListView createListView() {
		// Passing false means every focus override in DropDownListView falls through to normal
		// ListView behavior.
		ListView listView = new DropDownListView(getContext(), false);
		mAdapter = new NaviListAdapter(getContext(), mNaviList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setDivider(this.getResources().getDrawable(R.drawable.nav_title));
		// One-pixel divider drawn from the nav_title drawable between rows.
		listView.setDividerHeight(1);
		listView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		return listView;
	}

	/**
	 * ListView whose focus queries can be forced to report true when hijackFocus is set; the
	 * selector and cache color hint are transparent, so rows show no default highlight.
	 */
	class DropDownListView extends ListView {
		private boolean mListSelectionHidden;
		// When set, the list reports itself as focused
		private boolean mHijackFocus;

		public DropDownListView(Context context, boolean hijackFocus) {
			super(context, null);
			mHijackFocus = hijackFocus;
			// Transparent selector and cache color hint
			setCacheColorHint(Color.TRANSPARENT);
			setSelector(R.drawable.transparent);
		}

		@Override
		public boolean isInTouchMode() {
			return (mHijackFocus && mListSelectionHidden) || super.isInTouchMode();
		}

		@Override
		public boolean hasWindowFocus() {
			return mHijackFocus || super.hasWindowFocus();
		}

		@Override
		public boolean isFocused() {
			return mHijackFocus || super.isFocused();
		}

		@Override
		public boolean hasFocus() {
			return mHijackFocus || super.hasFocus();
		}
	}

	/** 更多导航数据载体 **/
	public static class NaviItem {
		/**
		 * Doubles as the item's identity: add and remove match on this value, not on name.
		 */
		private int iconId;
		private String name;

		public NaviItem() {
		}

		public NaviItem(int iconId, String name) {
			this.iconId = iconId;
			this.name = name;
		}

		public int getIconId() {
			return iconId;
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * 设置更多导航数据
	 */
	public void setNavigationList(ArrayList<NaviItem> arrayList) {
		// Stores the caller's list itself, so later add and remove calls change that same list;
		// null simply keeps the popup from opening.
		this.mNaviList = arrayList;
	}

	/**
	 * Removes only the first item whose iconId matches; e.g. icons [a, b, b] with id b removes
	 * index 1 and leaves one b. Absent ids or a null list do nothing.
	 */
	public void removeNavigationItem(int id) {
		if (mNaviList != null) {
			int index = -1;
			for (int i = 0; i < mNaviList.size(); i++) {
				NaviItem item = mNaviList.get(i);
				if (item.iconId == id) {
					index = i;
					break;
				}
			}
			if (index > -1) {
				mNaviList.remove(index);
			}
		}
	}

	/**
	 * Refreshes the adapter of the most recently shown popup; before the first show there is none,
	 * and the next show rebuilds the adapter anyway.
	 */
	public void notifyAdapterChange() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * No-op when the navigation container was never built because showNavi was false.
	 */
	public void showNavigation(boolean isShow) {
		if (mNaviLayout == null) {
			return;
		}
		if (isShow) {
			mNaviLayout.setVisibility(VISIBLE);
		} else {
			mNaviLayout.setVisibility(GONE);
		}
	}

	/**
	 * Creates the list lazily and skips ids already present, so re-adding an id with a new name
	 * keeps the old name; e.g. adding (x, "A") then (x, "B") leaves one item named "A".
	 */
	public void addNavigationItem(int id, String name) {
		if (mNaviList == null) {
			mNaviList = new ArrayList<NaviItem>();
		}

		boolean isContains = false;
		for (int i = 0; i < mNaviList.size(); i++) {
			NaviItem item = mNaviList.get(i);
			if (item.iconId == id) {
				isContains = true;
				break;
			}
		}

		if (!isContains) {
			mNaviList.add(new NaviItem(id, name));
		}
	}
}
