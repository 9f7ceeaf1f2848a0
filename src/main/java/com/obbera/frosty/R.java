package com.obbera.frosty;

public final class R {
	public static final class attr {
		public static final int centered = 0x7f010006;
		public static final int selectedColor = 0x7f010007;
		public static final int strokeWidth = 0x7f010008;
		public static final int unselectedColor = 0x7f010009;
		public static final int viewAbove = 0x7f01000a;
		public static final int viewBehind = 0x7f01000b;
		public static final int behindOffset = 0x7f01000c;
		public static final int behindWidth = 0x7f01000d;
		public static final int behindScrollScale = 0x7f01000e;
		public static final int touchModeAbove = 0x7f01000f;
		public static final int touchModeBehind = 0x7f010010;
		public static final int shadowDrawable = 0x7f010011;
		public static final int shadowWidth = 0x7f010012;
		public static final int behindFadeEnabled = 0x7f010013;
		public static final int behindFadeDegree = 0x7f010014;
		public static final int selectorEnabled = 0x7f010015;
		public static final int selectorDrawable = 0x7f010016;
		public static final int vpiCirclePageIndicatorStyle = 0x7f010000;
		public static final int vpiIconPageIndicatorStyle = 0x7f010001;
		public static final int vpiLinePageIndicatorStyle = 0x7f010002;
		public static final int vpiTitlePageIndicatorStyle = 0x7f010003;
		public static final int vpiTabPageIndicatorStyle = 0x7f010004;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f010005;
	}
	public static final class color {
		public static final int black_color = 0x7f050000;
		public static final int cyan = 0x7f050001;
		public static final int sea_green = 0x7f050002;
		public static final int aquamarine = 0x7f050003;
		public static final int white = 0x7f050004;
	}
	public static final class dimen {
		public static final int thumb_shadow_height = 0x7f060000;
		public static final int start_title_margin = 0x7f060001;
		public static final int start_title = 0x7f060002;
		public static final int finger_radius = 0x7f060003;
		public static final int editor_margin = 0x7f060004;
		public static final int ad_dialog_width = 0x7f060005;
	}
	public static final class drawable {
		public static final int button_for_main_menu = 0x7f020000;
		public static final int button_gallery_main_menu = 0x7f020001;
		public static final int button_photo_main_menu = 0x7f020002;
		public static final int drop_shadow = 0x7f020003;
		public static final int gallery = 0x7f020004;
		public static final int ground = 0x7f020005;
		public static final int ic_action_save = 0x7f020006;
		public static final int ic_action_share = 0x7f020007;
		public static final int ic_action_undo = 0x7f020008;
		public static final int launcher = 0x7f020009;
		public static final int logo_knights_who_code_1_03 = 0x7f02000a;
		public static final int name_touch = 0x7f02000b;
		public static final int select_photo = 0x7f02000c;
		public static final int tab_indicator = 0x7f02000d;
		public static final int vpi__tab_selected_focused_holo = 0x7f02000e;
		public static final int vpi__tab_selected_holo = 0x7f02000f;
		public static final int vpi__tab_selected_pressed_holo = 0x7f020010;
		public static final int vpi__tab_unselected_focused_holo = 0x7f020011;
		public static final int vpi__tab_unselected_holo = 0x7f020012;
		public static final int vpi__tab_unselected_pressed_holo = 0x7f020013;
	}
	public static final class id {
		public static final int margin = 0x7f040000;
		public static final int fullscreen = 0x7f040001;
		public static final int selected_view = 0x7f040002;
		public static final int behind_view = 0x7f040003;
		public static final int editor_view = 0x7f040004;
		public static final int icoKnight = 0x7f040005;
		public static final int startTitle = 0x7f040006;
		public static final int selectImage = 0x7f040007;
		public static final int btnCamera = 0x7f040008;
		public static final int btnGallery = 0x7f040009;
		public static final int adView = 0x7f04000a;
		public static final int indicator = 0x7f04000b;
		public static final int pager = 0x7f04000c;
		public static final int gridview = 0x7f04000d;
		public static final int effectCore = 0x7f04000e;
		public static final int slidingmenumain = 0x7f04000f;
		public static final int save = 0x7f040010;
		public static final int share = 0x7f040011;
		public static final int restore = 0x7f040012;
	}
	public static final class layout {
		public static final int activity_editor = 0x7f030000;
		public static final int activity_splash = 0x7f030001;
		public static final int activity_start = 0x7f030002;
		public static final int admob_layout = 0x7f030003;
		public static final int effects_bar = 0x7f030004;
		public static final int grid = 0x7f030005;
		public static final int grid_item_effect = 0x7f030006;
		public static final int slidingmenumain = 0x7f030007;
	}
	public static final class menu {
		public static final int editor_activity_menu = 0x7f090000;
	}
	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int start_title = 0x7f070001;
		public static final int btn_from_camera = 0x7f070002;
		public static final int btn_from_gallery = 0x7f070003;
		public static final int saved_success = 0x7f070004;
		public static final int saving = 0x7f070005;
		public static final int send_to = 0x7f070006;
		public static final int admob_publisher_id = 0x7f070007;
		public static final int cant_open_image = 0x7f070008;
	}
	public static final class style {
		public static final int PageIndicatorTheme = 0x7f080001;
		public static final int Widget = 0x7f080002;
		public static final int Widget_TabPageIndicator = 0x7f080003;
		public static final int TextAppearance_TabPageIndicator = 0x7f080004;
		public static final int Widget_IconPageIndicator = 0x7f080005;
		public static final int AppBaseTheme = 0x7f080006;
		public static final int AppTheme = 0x7f080000;
	}
	public static final class styleable {
		public static final int[] ViewPagerIndicator = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005
		};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static final int[] SlidingMenu = {
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
			0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
			0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
			0x7f010016
		};
		public static final int SlidingMenu_viewAbove = 0;
		public static final int SlidingMenu_viewBehind = 1;
		public static final int SlidingMenu_behindOffset = 2;
		public static final int SlidingMenu_behindWidth = 3;
		public static final int SlidingMenu_behindScrollScale = 4;
		public static final int SlidingMenu_touchModeAbove = 5;
		public static final int SlidingMenu_touchModeBehind = 6;
		public static final int SlidingMenu_shadowDrawable = 7;
		public static final int SlidingMenu_shadowWidth = 8;
		public static final int SlidingMenu_behindFadeEnabled = 9;
		public static final int SlidingMenu_behindFadeDegree = 10;
		public static final int SlidingMenu_selectorEnabled = 11;
		public static final int SlidingMenu_selectorDrawable = 12;
	}
}
