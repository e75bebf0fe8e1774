package com.ralvomex.barcode;

public final class R {

	private R() {

	}

	public static final class anim {

		public static final int origin_activity = 2130772074;
		public static final int push_activity = 2130772083;
		public static final int push_finish_in = 2130772086;
		public static final int push_from_bottom_to_top = 2130772087;
		public static final int push_from_top_to_bottom = 2130772088;
		public static final int push_in = 2130772089;
		public static final int push_out = 2130772090;
		public static final int push_top_in = 2130772091;
		public static final int push_top_out = 2130772093;
		public static final int slide_in_from_bottom = 2130772099;
		public static final int slide_in_from_top = 2130772102;
		public static final int slide_out_to_bottom = 2130772104;
		public static final int slide_out_to_top = 2130772107;
		public static final int zoom_exit = 2130772146;

		private anim() {

		}
	}

	public static final class attr {

		public static final int abstractWheelViewStyle = 2130968577;
		public static final int bsd_cancelable = 2130968832;
		public static final int bsd_canceledOnTouchOutside = 2130968833;
		public static final int bsd_dimAmount = 2130968834;
		public static final int bsd_inDuration = 2130968835;
		public static final int bsd_inInterpolator = 2130968836;
		public static final int bsd_outDuration = 2130968837;
		public static final int bsd_outInterpolator = 2130968838;
		public static final int cbd_animDuration = 2130968862;
		public static final int cbd_boxSize = 2130968863;
		public static final int cbd_cornerRadius = 2130968864;
		public static final int cbd_height = 2130968865;
		public static final int cbd_strokeColor = 2130968866;
		public static final int cbd_strokeSize = 2130968867;
		public static final int cbd_tickColor = 2130968868;
		public static final int cbd_width = 2130968869;
		public static final int cpd_inAnimDuration = 2130968937;
		public static final int cpd_inStepColors = 2130968938;
		public static final int cpd_inStepPercent = 2130968939;
		public static final int cpd_initialAngle = 2130968940;
		public static final int cpd_keepDuration = 2130968941;
		public static final int cpd_maxSweepAngle = 2130968942;
		public static final int cpd_minSweepAngle = 2130968943;
		public static final int cpd_outAnimDuration = 2130968944;
		public static final int cpd_padding = 2130968945;
		public static final int cpd_reverse = 2130968946;
		public static final int cpd_rotateDuration = 2130968947;
		public static final int cpd_strokeColor = 2130968948;
		public static final int cpd_strokeColors = 2130968949;
		public static final int cpd_strokeSecondaryColor = 2130968950;
		public static final int cpd_strokeSize = 2130968951;
		public static final int cpd_transformDuration = 2130968952;
		public static final int cpd_transformInterpolator = 2130968953;
		public static final int di_actionBackground = 2130968990;
		public static final int di_actionRipple = 2130968991;
		public static final int di_actionTextAppearance = 2130968992;
		public static final int di_actionTextColor = 2130968993;
		public static final int di_backgroundColor = 2130968994;
		public static final int di_cancelable = 2130968995;
		public static final int di_canceledOnTouchOutside = 2130968996;
		public static final int di_checkBoxStyle = 2130968997;
		public static final int di_cornerRadius = 2130968998;
		public static final int di_dimAmount = 2130968999;
		public static final int di_dividerColor = 2130969000;
		public static final int di_dividerHeight = 2130969001;
		public static final int di_elevation = 2130969002;
		public static final int di_inAnimation = 2130969003;
		public static final int di_itemHeight = 2130969004;
		public static final int di_itemTextAppearance = 2130969005;
		public static final int di_layoutDirection = 2130969006;
		public static final int di_maxElevation = 2130969007;
		public static final int di_maxHeight = 2130969008;
		public static final int di_maxWidth = 2130969009;
		public static final int di_messageTextAppearance = 2130969010;
		public static final int di_messageTextColor = 2130969011;
		public static final int di_negativeActionBackground = 2130969012;
		public static final int di_negativeActionRipple = 2130969013;
		public static final int di_negativeActionTextAppearance = 2130969014;
		public static final int di_negativeActionTextColor = 2130969015;
		public static final int di_neutralActionBackground = 2130969016;
		public static final int di_neutralActionRipple = 2130969017;
		public static final int di_neutralActionTextAppearance = 2130969018;
		public static final int di_neutralActionTextColor = 2130969019;
		public static final int di_outAnimation = 2130969020;
		public static final int di_positiveActionBackground = 2130969021;
		public static final int di_positiveActionRipple = 2130969022;
		public static final int di_positiveActionTextAppearance = 2130969023;
		public static final int di_positiveActionTextColor = 2130969024;
		public static final int di_radioButtonStyle = 2130969025;
		public static final int di_titleTextAppearance = 2130969026;
		public static final int di_titleTextColor = 2130969027;
		public static final int dp_animDuration = 2130969045;
		public static final int dp_day = 2130969046;
		public static final int dp_dayMax = 2130969047;
		public static final int dp_dayMin = 2130969048;
		public static final int dp_dayTextSize = 2130969049;
		public static final int dp_fontFamily = 2130969050;
		public static final int dp_headerPrimaryColor = 2130969051;
		public static final int dp_headerPrimaryHeight = 2130969052;
		public static final int dp_headerPrimaryTextSize = 2130969053;
		public static final int dp_headerSecondaryColor = 2130969054;
		public static final int dp_headerSecondaryHeight = 2130969055;
		public static final int dp_headerSecondaryTextSize = 2130969056;
		public static final int dp_inInterpolator = 2130969057;
		public static final int dp_month = 2130969058;
		public static final int dp_monthMax = 2130969059;
		public static final int dp_monthMin = 2130969060;
		public static final int dp_outInterpolator = 2130969061;
		public static final int dp_selectionColor = 2130969062;
		public static final int dp_textColor = 2130969063;
		public static final int dp_textDisableColor = 2130969064;
		public static final int dp_textHeaderColor = 2130969065;
		public static final int dp_textHighlightColor = 2130969066;
		public static final int dp_textLabelColor = 2130969067;
		public static final int dp_textStyle = 2130969068;
		public static final int dp_year = 2130969069;
		public static final int dp_yearItemHeight = 2130969070;
		public static final int dp_yearMax = 2130969071;
		public static final int dp_yearMin = 2130969072;
		public static final int dp_yearTextSize = 2130969073;
		public static final int et_autoCompleteMode = 2130969093;
		public static final int et_dividerAnimDuration = 2130969094;
		public static final int et_dividerColor = 2130969095;
		public static final int et_dividerCompoundPadding = 2130969096;
		public static final int et_dividerErrorColor = 2130969097;
		public static final int et_dividerHeight = 2130969098;
		public static final int et_dividerPadding = 2130969099;
		public static final int et_error = 2130969100;
		public static final int et_helper = 2130969101;
		public static final int et_inputId = 2130969102;
		public static final int et_labelEllipsize = 2130969103;
		public static final int et_labelEnable = 2130969104;
		public static final int et_labelInAnim = 2130969105;
		public static final int et_labelOutAnim = 2130969106;
		public static final int et_labelPadding = 2130969107;
		public static final int et_labelTextAppearance = 2130969108;
		public static final int et_labelTextColor = 2130969109;
		public static final int et_labelTextSize = 2130969110;
		public static final int et_supportEllipsize = 2130969111;
		public static final int et_supportLines = 2130969112;
		public static final int et_supportMaxChars = 2130969113;
		public static final int et_supportMaxLines = 2130969114;
		public static final int et_supportMode = 2130969115;
		public static final int et_supportPadding = 2130969116;
		public static final int et_supportSingleLine = 2130969117;
		public static final int et_supportTextAppearance = 2130969118;
		public static final int et_supportTextColor = 2130969119;
		public static final int et_supportTextErrorColor = 2130969120;
		public static final int et_supportTextSize = 2130969121;
		public static final int fab_animDuration = 2130969137;
		public static final int fab_backgroundAnimDuration = 2130969138;
		public static final int fab_backgroundColor = 2130969139;
		public static final int fab_elevation = 2130969140;
		public static final int fab_iconLineMorphing = 2130969141;
		public static final int fab_iconSize = 2130969142;
		public static final int fab_iconSrc = 2130969143;
		public static final int fab_interpolator = 2130969144;
		public static final int fab_radius = 2130969145;
		public static final int lmd_animDuration = 2130969679;
		public static final int lmd_clockwise = 2130969680;
		public static final int lmd_curState = 2130969681;
		public static final int lmd_interpolator = 2130969682;
		public static final int lmd_layoutDirection = 2130969683;
		public static final int lmd_padding = 2130969684;
		public static final int lmd_paddingBottom = 2130969685;
		public static final int lmd_paddingLeft = 2130969686;
		public static final int lmd_paddingRight = 2130969687;
		public static final int lmd_paddingTop = 2130969688;
		public static final int lmd_state = 2130969689;
		public static final int lmd_strokeCap = 2130969690;
		public static final int lmd_strokeColor = 2130969691;
		public static final int lmd_strokeJoin = 2130969692;
		public static final int lmd_strokeSize = 2130969693;
		public static final int lpd_inAnimDuration = 2130969701;
		public static final int lpd_keepDuration = 2130969702;
		public static final int lpd_maxLineWidth = 2130969703;
		public static final int lpd_minLineWidth = 2130969704;
		public static final int lpd_outAnimDuration = 2130969705;
		public static final int lpd_reverse = 2130969706;
		public static final int lpd_strokeColor = 2130969707;
		public static final int lpd_strokeColors = 2130969708;
		public static final int lpd_strokeSecondaryColor = 2130969709;
		public static final int lpd_strokeSize = 2130969710;
		public static final int lpd_transformDuration = 2130969711;
		public static final int lpd_transformInterpolator = 2130969712;
		public static final int lpd_travelDuration = 2130969713;
		public static final int lpd_verticalAlign = 2130969714;
		public static final int maskColor = 2130969715;
		public static final int nd_icon = 2130969754;
		public static final int nd_ripple = 2130969755;
		public static final int ptrAdapterViewBackground = 2130969798;
		public static final int ptrAnimationStyle = 2130969799;
		public static final int ptrDrawable = 2130969800;
		public static final int ptrDrawableBottom = 2130969801;
		public static final int ptrDrawableEnd = 2130969802;
		public static final int ptrDrawableStart = 2130969803;
		public static final int ptrDrawableTop = 2130969804;
		public static final int ptrHeaderBackground = 2130969805;
		public static final int ptrHeaderSubTextColor = 2130969806;
		public static final int ptrHeaderTextAppearance = 2130969807;
		public static final int ptrHeaderTextColor = 2130969808;
		public static final int ptrListViewExtrasEnabled = 2130969809;
		public static final int ptrMode = 2130969810;
		public static final int ptrOverScroll = 2130969811;
		public static final int ptrRefreshableViewBackground = 2130969812;
		public static final int ptrRotateDrawableWhilePulling = 2130969813;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130969814;
		public static final int ptrShowIndicator = 2130969815;
		public static final int ptrSubHeaderTextAppearance = 2130969816;
		public static final int pv_autostart = 2130969826;
		public static final int pv_circular = 2130969827;
		public static final int pv_progress = 2130969828;
		public static final int pv_progressMode = 2130969829;
		public static final int pv_progressStyle = 2130969830;
		public static final int pv_secondaryProgress = 2130969831;
		public static final int radiu = 2130969835;
		public static final int rbd_animDuration = 2130969842;
		public static final int rbd_height = 2130969843;
		public static final int rbd_innerRadius = 2130969844;
		public static final int rbd_radius = 2130969845;
		public static final int rbd_strokeColor = 2130969846;
		public static final int rbd_strokeSize = 2130969847;
		public static final int rbd_width = 2130969848;
		public static final int rd_backgroundAnimDuration = 2130969849;
		public static final int rd_backgroundColor = 2130969850;
		public static final int rd_bottomLeftCornerRadius = 2130969851;
		public static final int rd_bottomPadding = 2130969852;
		public static final int rd_bottomRightCornerRadius = 2130969853;
		public static final int rd_cornerRadius = 2130969854;
		public static final int rd_delayClick = 2130969855;
		public static final int rd_enable = 2130969856;
		public static final int rd_inInterpolator = 2130969857;
		public static final int rd_leftPadding = 2130969858;
		public static final int rd_maskType = 2130969859;
		public static final int rd_maxRippleRadius = 2130969860;
		public static final int rd_outInterpolator = 2130969861;
		public static final int rd_padding = 2130969862;
		public static final int rd_rightPadding = 2130969863;
		public static final int rd_rippleAnimDuration = 2130969864;
		public static final int rd_rippleColor = 2130969865;
		public static final int rd_rippleType = 2130969866;
		public static final int rd_style = 2130969867;
		public static final int rd_topLeftCornerRadius = 2130969868;
		public static final int rd_topPadding = 2130969869;
		public static final int rd_topRightCornerRadius = 2130969870;
		public static final int right_width = 2130969886;
		public static final int sb_actionRipple = 2130969930;
		public static final int sb_actionText = 2130969931;
		public static final int sb_actionTextAppearance = 2130969932;
		public static final int sb_actionTextColor = 2130969933;
		public static final int sb_actionTextSize = 2130969934;
		public static final int sb_backgroundColor = 2130969935;
		public static final int sb_backgroundCornerRadius = 2130969936;
		public static final int sb_duration = 2130969937;
		public static final int sb_ellipsize = 2130969938;
		public static final int sb_height = 2130969939;
		public static final int sb_horizontalPadding = 2130969940;
		public static final int sb_inAnimation = 2130969941;
		public static final int sb_lines = 2130969942;
		public static final int sb_marginBottom = 2130969943;
		public static final int sb_marginStart = 2130969944;
		public static final int sb_maxHeight = 2130969945;
		public static final int sb_maxLines = 2130969946;
		public static final int sb_maxWidth = 2130969947;
		public static final int sb_minHeight = 2130969948;
		public static final int sb_minWidth = 2130969949;
		public static final int sb_outAnimation = 2130969950;
		public static final int sb_removeOnDismiss = 2130969951;
		public static final int sb_singleLine = 2130969952;
		public static final int sb_text = 2130969953;
		public static final int sb_textAppearance = 2130969954;
		public static final int sb_textColor = 2130969955;
		public static final int sb_textSize = 2130969956;
		public static final int sb_verticalPadding = 2130969957;
		public static final int sb_width = 2130969958;
		public static final int sl_alwaysFillThumb = 2130970002;
		public static final int sl_baselineOffset = 2130970003;
		public static final int sl_discreteMode = 2130970004;
		public static final int sl_fontFamily = 2130970005;
		public static final int sl_interpolator = 2130970006;
		public static final int sl_maxValue = 2130970007;
		public static final int sl_minValue = 2130970008;
		public static final int sl_primaryColor = 2130970009;
		public static final int sl_secondaryColor = 2130970010;
		public static final int sl_stepValue = 2130970011;
		public static final int sl_textColor = 2130970012;
		public static final int sl_textSize = 2130970013;
		public static final int sl_textStyle = 2130970014;
		public static final int sl_thumbBorderSize = 2130970015;
		public static final int sl_thumbFocusRadius = 2130970016;
		public static final int sl_thumbRadius = 2130970017;
		public static final int sl_trackCap = 2130970018;
		public static final int sl_trackSize = 2130970019;
		public static final int sl_transformAnimDuration = 2130970020;
		public static final int sl_travelAnimDuration = 2130970021;
		public static final int sl_value = 2130970022;
		public static final int spn_arrowAnimClockwise = 2130970033;
		public static final int spn_arrowAnimDuration = 2130970034;
		public static final int spn_arrowColor = 2130970035;
		public static final int spn_arrowInterpolator = 2130970036;
		public static final int spn_arrowPadding = 2130970037;
		public static final int spn_arrowSize = 2130970038;
		public static final int spn_arrowSwitchMode = 2130970039;
		public static final int spn_disableChildrenWhenDisabled = 2130970040;
		public static final int spn_dividerAnimDuration = 2130970041;
		public static final int spn_dividerColor = 2130970042;
		public static final int spn_dividerHeight = 2130970043;
		public static final int spn_dividerPadding = 2130970044;
		public static final int spn_label = 2130970045;
		public static final int spn_labelEllipsize = 2130970046;
		public static final int spn_labelEnable = 2130970047;
		public static final int spn_labelPadding = 2130970048;
		public static final int spn_labelTextAppearance = 2130970049;
		public static final int spn_labelTextColor = 2130970050;
		public static final int spn_labelTextSize = 2130970051;
		public static final int spn_popupItemAnimOffset = 2130970052;
		public static final int spn_popupItemAnimation = 2130970053;
		public static final int sw_animDuration = 2130970090;
		public static final int sw_interpolator = 2130970091;
		public static final int sw_thumbColor = 2130970092;
		public static final int sw_thumbElevation = 2130970093;
		public static final int sw_thumbRadius = 2130970094;
		public static final int sw_trackCap = 2130970095;
		public static final int sw_trackColor = 2130970096;
		public static final int sw_trackSize = 2130970097;
		public static final int tp_24Hour = 2130970227;
		public static final int tp_am = 2130970228;
		public static final int tp_animDuration = 2130970229;
		public static final int tp_backgroundColor = 2130970230;
		public static final int tp_fontFamily = 2130970231;
		public static final int tp_headerHeight = 2130970232;
		public static final int tp_hour = 2130970233;
		public static final int tp_inInterpolator = 2130970234;
		public static final int tp_leadingZero = 2130970235;
		public static final int tp_minute = 2130970236;
		public static final int tp_mode = 2130970237;
		public static final int tp_outInterpolator = 2130970238;
		public static final int tp_pm = 2130970239;
		public static final int tp_selectionColor = 2130970240;
		public static final int tp_selectionRadius = 2130970241;
		public static final int tp_textColor = 2130970242;
		public static final int tp_textHighlightColor = 2130970243;
		public static final int tp_textSize = 2130970244;
		public static final int tp_textStyle = 2130970245;
		public static final int tp_textTimeColor = 2130970246;
		public static final int tp_textTimeSize = 2130970247;
		public static final int tp_tickSize = 2130970248;
		public static final int tpi_centerCurrentTab = 2130970249;
		public static final int tpi_indicatorAtTop = 2130970250;
		public static final int tpi_indicatorColor = 2130970251;
		public static final int tpi_indicatorHeight = 2130970252;
		public static final int tpi_mode = 2130970253;
		public static final int tpi_tabPadding = 2130970254;
		public static final int tpi_tabRipple = 2130970255;
		public static final int tpi_tabSingleLine = 2130970256;
		public static final int tv_fontFamily = 2130970260;
		public static final int v_styleId = 2130970265;

		private attr() {

		}
	}

	public static final class bool {

		public static final int isCustom = 2131034121;

		public static final int isCustom_healthy = 2131034122;

		private bool() {

		}
	}

	public static final class color {

		public static final int Gray = 2131099648;
		public static final int Gray_stroke = 2131099649;
		public static final int alert = 2131099685;
		public static final int alpha = 2131099686;
		public static final int backgroud_color = 2131099690;
		public static final int badgeColor = 2131099695;
		public static final int bakYellow = 2131099696;
		public static final int bgColor = 2131099701;
		public static final int black = 2131099704;
		public static final int blackTxt = 2131099709;
		public static final int black_drak = 2131099711;
		public static final int black_light = 2131099712;
		public static final int blue_500 = 2131099724;
		public static final int c_about_font = 2131099760;
		public static final int c_dialog_font = 2131099761;
		public static final int c_dialog_sendweibo = 2131099762;
		public static final int c_ffbd3e = 2131099763;
		public static final int c_progressbarBg = 2131099764;
		public static final int c_title_btn_font = 2131099765;
		public static final int c_title_font = 2131099766;
		public static final int card_msg_none = 2131099768;
		public static final int card_msg_red = 2131099769;
		public static final int confirm = 2131099809;
		public static final int costNormalColor = 2131099810;
		public static final int detect_text_color = 2131099854;
		public static final int dialogColor = 2131099855;
		public static final int dialogTxtColor = 2131099856;
		public static final int grayTxt = 2131099911;
		public static final int green = 2131099922;
		public static final int grid_line_color = 2131099928;
		public static final int hintTxt = 2131099935;
		public static final int info = 2131099944;
		public static final int listGray = 2131100029;
		public static final int listItem = 2131100030;
		public static final int loginBtnTxtColor = 2131100034;
		public static final int loginBtnTxtColorNormal = 2131100035;
		public static final int newsInfoList = 2131100095;
		public static final int nextTxtColor = 2131100097;
		public static final int nextTxtColorNormal = 2131100098;
		public static final int orange = 2131100105;
		public static final int oranges = 2131100109;
		public static final int pointsrecord = 2131100121;
		public static final int pointsrecordP = 2131100122;
		public static final int possible_result_points;
		public static final int red = 2131100145;
		public static final int result_view;
		public static final int setBottom = 2131100164;
		public static final int supplierNoteSelectedColor = 2131100174;
		public static final int supplierTitleColor = 2131100175;
		public static final int supplierTitleSelectedColor = 2131100176;
		public static final int talk = 2131100190;
		public static final int talkPressed = 2131100191;
		public static final int text_background = 2131100192;
		public static final int themeColor;
		public static final int themeColors = 2131100201;
		public static final int translucent = 2131100211;
		public static final int transparent = 2131100212;
		public static final int txtYellow = 2131100214;
		public static final int typeBlack = 2131100219;
		public static final int viewfinder_mask;
		public static final int white = 2131100249;
		public static final int white_grey = 2131100251;
		public static final int white_ligght = 2131100252;
		public static final int white_light = 2131100253;

		static {
			possible_result_points = 2131100123;
			result_view = 2131100150;
			themeColor = 2131100200;
			viewfinder_mask = 2131100223;
		}

		private color() {

		}
	}

	public static final class dimen {

		public static final int abc_text_size_small_material = 2131165254;
		public static final int activity_horizontal_margin = 2131165262;
		public static final int d_avatar_imgWH = 2131165285;
		public static final int d_title_btn_font = 2131165286;
		public static final int d_title_btn_hight = 2131165287;
		public static final int d_title_btn_padding = 2131165288;
		public static final int d_title_btn_padding1 = 2131165289;
		public static final int d_title_font = 2131165290;
		public static final int d_title_hight = 2131165291;
		public static final int divider_dp = 2131165354;
		public static final int fab_margin = 2131165759;
		public static final int header_footer_left_right_padding = 2131165765;
		public static final int header_footer_top_bottom_padding = 2131165766;
		public static final int indicator_corner_radius = 2131165778;
		public static final int indicator_internal_padding = 2131165779;
		public static final int indicator_right_padding = 2131165780;
		public static final int margin100 = 2131165818;
		public static final int max_panel_height = 2131165824;
		public static final int min_panel_height = 2131165827;
		public static final int padding10 = 2131165844;
		public static final int padding15 = 2131165845;
		public static final int padding20 = 2131165846;
		public static final int pbar_padding = 2131165849;
		public static final int small_video_height = 2131165881;
		public static final int small_video_width = 2131165882;
		public static final int text_size = 2131165912;
		public static final int text_small_size = 2131165913;

		private dimen() {

		}
	}

	public static final class drawable {

		public static final int act_load_view = 2131230829;
		public static final int back = 2131230936;
		public static final int background = 2131230943;
		public static final int bg_day_press = 2131230965;
		public static final int bg_detect_tab_bar = 2131230966;
		public static final int bg_jiance = 2131230979;
		public static final int bg_month_unpress = 2131230983;
		public static final int bg_register_selector = 2131231004;
		public static final int bg_week_unpress = 2131231021;
		public static final int bluetooth_pb = 2131231074;
		public static final int bluetooth_progress_img_9 = 2131231076;
		public static final int bt_trash = 2131231085;
		public static final int btn_delet_selector = 2131231106;
		public static final int btn_orange_selector = 2131231130;
		public static final int button_corner_green = 2131231154;
		public static final int cancle_bt = 2131231169;
		public static final int common_icon_close = 2131231284;
		public static final int common_icon_close_p = 2131231285;
		public static final int default_ptr_flip = 2131231371;
		public static final int default_ptr_rotate = 2131231372;
		public static final int dialog_background = 2131231384;
		public static final int dialog_selector = 2131231396;
		public static final int dialog_selector_left = 2131231397;
		public static final int dialog_selector_right = 2131231398;
		public static final int ic_white_line = 2131231892;
		public static final int ico_feihuoliang = 2131231893;
		public static final int ico_saoyisao = 2131231896;
		public static final int ico_tiwen = 2131231898;
		public static final int ico_tizhilv = 2131231899;
		public static final int ico_xindiantu = 2131231900;
		public static final int ico_xuetang = 2131231901;
		public static final int ico_xueya = 2131231902;
		public static final int indicator_arrow = 2131232500;
		public static final int indicator_bg_bottom = 2131232501;
		public static final int indicator_bg_top = 2131232502;
		public static final int linkface_alert_btn_left_pressed = 2131232669;
		public static final int linkface_alert_btn_right_pressed = 2131232670;
		public static final int linkface_alert_btn_single_pressed = 2131232671;
		public static final int linkface_trans_bg = 2131232672;
		public static final int list = 2131232673;
		public static final int login_bt = 2131232727;
		public static final int logo = 2131232733;
		public static final int more = 2131232819;
		public static final int news_share = 2131232898;
		public static final int overflow = 2131232950;
		public static final int pic = 2131232977;
		public static final int popup_background = 2131232997;
		public static final int progress_dialog = 2131233004;
		public static final int qrcode_scan_line;
		public static final int refresh = 2131233077;
		public static final int right = 2131233085;
		public static final int shape_chart_bg_after = 2131233144;
		public static final int shape_chart_bg_before = 2131233145;
		public static final int shape_chart_dbp = 2131233146;
		public static final int shape_chart_pulse = 2131233147;
		public static final int shape_chart_sbp = 2131233148;
		public static final int shape_theme_btn = 2131233162;
		public static final int stroke_dialog = 2131233205;
		public static final int stroke_dialog_down = 2131233206;
		public static final int stroke_dialog_down_left = 2131233207;
		public static final int stroke_dialog_down_right = 2131233208;
		public static final int textview_selector = 2131233252;
		public static final int tip = 2131233266;
		public static final int tiwen = 2131233287;
		public static final int translparent_dark_light_selector = 2131233296;
		public static final int webview_progress = 2131233351;
		public static final int white_light_selector = 2131233382;
		public static final int xindiantu = 2131233416;

		static {
			qrcode_scan_line = 2131233027;
		}

		private drawable() {

		}
	}

	public static final class id {

		public static final int ImageButton1 = 2131296265;
		public static final int ImageButton2 = 2131296266;
		public static final int ImageButton3 = 2131296267;
		public static final int activity_detectinghealth_gridView = 2131296348;
		public static final int ad_viewpager = 2131296353;
		public static final int afterRelease = 2131296380;
		public static final int auto_focus;
		public static final int badge_number = 2131296468;
		public static final int bevel = 2131296479;
		public static final int blood_enter_t01 = 2131296489;
		public static final int blood_enter_t02 = 2131296490;
		public static final int blooddatails_datasource = 2131296491;
		public static final int blooddatails_day = 2131296492;
		public static final int blooddatails_equipmentnumber = 2131296493;
		public static final int blooddatails_equipmentrunner = 2131296494;
		public static final int blooddatails_heartrate = 2131296495;
		public static final int blooddatails_heigh = 2131296496;
		public static final int blooddatails_low = 2131296497;
		public static final int blooddatails_runner = 2131296498;
		public static final int blooddatails_time = 2131296499;
		public static final int bloodlist_seemore = 2131296500;
		public static final int bloodpressure_enter = 2131296501;
		public static final int bloodpressuredatasave = 2131296503;
		public static final int bloodpressurelist_three = 2131296504;
		public static final int bloodpressurelist_two = 2131296505;
		public static final int bold = 2131296519;
		public static final int bold_italic = 2131296520;
		public static final int both = 2131296525;
		public static final int bottom = 2131296526;
		public static final int bpenter_date = 2131296532;
		public static final int bpenter_time = 2131296533;
		public static final int btn_back = 2131296806;
		public static final int buffer = 2131296889;
		public static final int butt = 2131296893;
		public static final int cancel = 2131296923;
		public static final int center = 2131296992;
		public static final int centerImg = 2131296994;
		public static final int centerLayout = 2131296996;
		public static final int charCounter = 2131297015;
		public static final int chart = 2131297016;
		public static final int chart_bg = 2131297018;
		public static final int chart_bg_after = 2131297019;
		public static final int chart_bg_before = 2131297020;
		public static final int chart_dbp = 2131297023;
		public static final int chart_sbp = 2131297028;
		public static final int chart_tiwen = 2131297037;
		public static final int chart_tizhong = 2131297038;
		public static final int chart_xueyang = 2131297042;
		public static final int confainer = 2131297192;
		public static final int confirm = 2131297193;
		public static final int container = 2131297201;
		public static final int date_rLayout = 2131297256;
		public static final int decode;
		public static final int decode_failed;
		public static final int decode_succeeded;
		public static final int details_enter = 2131297287;
		public static final int detailsrunner = 2131297290;
		public static final int detecthealth_gridview_image = 2131297298;
		public static final int detecthealthgridview_text = 2131297299;
		public static final int determinate = 2131297300;
		public static final int detils_t1 = 2131297301;
		public static final int detils_t2 = 2131297302;
		public static final int detils_t3 = 2131297303;
		public static final int dgv_wobble_tag = 2131297315;
		public static final int disabled = 2131297338;
		public static final int divider = 2131297352;
		public static final int divider1 = 2131297353;
		public static final int encode_failed = 2131297466;
		public static final int encode_succeeded = 2131297467;
		public static final int end = 2131297468;
		public static final int enter_heigh = 2131297475;
		public static final int enter_low = 2131297476;
		public static final int enter_tiwen = 2131297478;
		public static final int enter_tizhong = 2131297479;
		public static final int enter_xueyang = 2131297480;
		public static final int fixed = 2131297596;
		public static final int fl_inner = 2131297608;
		public static final int flags_layout = 2131297612;
		public static final int flip = 2131297618;
		public static final int fragment_liebiao_listview = 2131297640;
		public static final int fragment_quxian_linear1 = 2131297641;
		public static final int fragmentgraph_btn = 2131297642;
		public static final int graph_day = 2131297698;
		public static final int graph_month = 2131297699;
		public static final int graph_week = 2131297700;
		public static final int gridview = 2131297708;
		public static final int helper = 2131297769;
		public static final int helperWithError = 2131297770;
		public static final int hour = 2131297831;
		public static final int icon = 2131297836;
		public static final int imageview = 2131297864;
		public static final int img_load_success = 2131297978;
		public static final int img_load_tag = 2131297979;
		public static final int include = 2131297989;
		public static final int indeterminate = 2131297991;
		public static final int italic = 2131298014;
		public static final int launch_product_query;
		public static final int leftLayout = 2131298569;
		public static final int line = 2131298593;
		public static final int list = 2131298652;
		public static final int listview_t1 = 2131298678;
		public static final int listview_t2 = 2131298679;
		public static final int listview_t3 = 2131298680;
		public static final int listview_t4 = 2131298681;
		public static final int loadProgressBar = 2131298974;
		public static final int loadingLayout = 2131298980;
		public static final int locale = 2131298984;
		public static final int login = 2131298988;
		public static final int ltr = 2131298994;
		public static final int luru_t01 = 2131298996;
		public static final int luru_t02 = 2131298997;
		public static final int luru_t03 = 2131298998;
		public static final int luru_t04 = 2131298999;
		public static final int luru_t05 = 2131299000;
		public static final int manualOnly = 2131299078;
		public static final int marquee = 2131299080;
		public static final int match_parent = 2131299086;
		public static final int match_view = 2131299087;
		public static final int middle = 2131299119;
		public static final int minute = 2131299126;
		public static final int miter = 2131299129;
		public static final int multi = 2131299153;
		public static final int none = 2131299183;
		public static final int normal = 2131299185;
		public static final int ok = 2131299203;
		public static final int oval = 2131299364;
		public static final int point = 2131299735;
		public static final int progressBar1 = 2131299764;
		public static final int progressBar2 = 2131299765;
		public static final int progressBarRight = 2131299771;
		public static final int protocol_linear = 2131299784;
		public static final int protocol_text = 2131299785;
		public static final int pullDownFromTop = 2131299792;
		public static final int pullFromEnd = 2131299793;
		public static final int pullFromStart = 2131299794;
		public static final int pullUpFromBottom = 2131299795;
		public static final int pull_to_refresh_image = 2131299799;
		public static final int pull_to_refresh_progress = 2131299800;
		public static final int pull_to_refresh_sub_text = 2131299801;
		public static final int pull_to_refresh_text = 2131299802;
		public static final int query = 2131299805;
		public static final int quit;
		public static final int quxian_b1 = 2131299808;
		public static final int quxian_b2 = 2131299809;
		public static final int quxian_text = 2131299810;
		public static final int reLoad = 2131299848;
		public static final int rectangle = 2131299858;
		public static final int refresh_layout = 2131299876;
		public static final int restart_preview;
		public static final int return_scan_result;
		public static final int rightLayout = 2131299935;
		public static final int rl_pressure = 2131300180;
		public static final int rl_sugar = 2131300235;
		public static final int root_view = 2131300270;
		public static final int rotate = 2131300271;
		public static final int round = 2131300272;
		public static final int rtl = 2131300277;
		public static final int scroll = 2131300319;
		public static final int scrollview = 2131300327;
		public static final int show_tiwen = 2131300473;
		public static final int show_tizhong = 2131300474;
		public static final int show_xueyang = 2131300475;
		public static final int single = 2131300488;
		public static final int single_img_layout = 2131300489;
		public static final int slidable_content = 2131300502;
		public static final int slidable_panel = 2131300503;
		public static final int square = 2131300526;
		public static final int start = 2131300534;
		public static final int support_lolinpop_view = 2131300568;
		public static final int text = 2131300660;
		public static final int text1 = 2131300661;
		public static final int text2 = 2131300664;
		public static final int textView1 = 2131300675;
		public static final int textview1 = 2131300697;
		public static final int textview2 = 2131300698;
		public static final int textview3 = 2131300699;
		public static final int time_rLayout = 2131300713;
		public static final int title;
		public static final int title2 = 2131300733;
		public static final int titleLayout = 2131300740;
		public static final int title_Layout = 2131300745;
		public static final int title_back = 2131300746;
		public static final int title_btn_left1 = 2131300757;
		public static final int title_btn_reight1 = 2131300758;
		public static final int title_btn_reight2 = 2131300759;
		public static final int title_buy = 2131300760;
		public static final int title_commit = 2131300761;
		public static final int title_img = 2131300762;
		public static final int title_left = 2131300764;
		public static final int title_left_LinearLayout = 2131300767;
		public static final int title_menu = 2131300768;
		public static final int title_right = 2131300769;
		public static final int title_right_LinearLayout = 2131300772;
		public static final int title_searche = 2131300773;
		public static final int title_share = 2131300774;
		public static final int title_skip = 2131300775;
		public static final int title_text = 2131300778;
		public static final int toast = 2131300781;
		public static final int top = 2131300791;
		public static final int touch = 2131300802;
		public static final int untilRelease = 2131302255;
		public static final int viewPager = 2131302367;
		public static final int wave = 2131302417;
		public static final int webview = 2131302427;
		public static final int webviewLayout = 2131302429;
		public static final int wrap_content = 2131302445;
		public static final int xdt_text = 2131302462;
		public static final int xueya_linear2 = 2131302466;

		static {
			auto_focus = 2131296450;
			decode = 2131297264;
			decode_failed = 2131297265;
			decode_succeeded = 2131297266;
			launch_product_query = 2131298489;
			quit = 2131299807;
			restart_preview = 2131299909;
			return_scan_result = 2131299914;
			title = 2131300732;
		}

		private id() {

		}
	}

	public static final class layout {

		public static final int activity_barcode;
		public static final int activity_blood_list = 2131427505;
		public static final int activity_bloodpressure = 2131427506;
		public static final int activity_bloodpressuredetails = 2131427507;
		public static final int activity_bloodpressureenter = 2131427508;
		public static final int activity_detecting_haelth = 2131427573;
		public static final int activity_image = 2131427631;
		public static final int activity_listview = 2131427641;
		public static final int activity_login = 2131427644;
		public static final int activity_protocol = 2131427752;
		public static final int activity_webview = 2131427832;
		public static final int dialog = 2131428063;
		public static final int fragment_bloodpressure_graph = 2131428197;
		public static final int fragment_bloodpressurelist = 2131428198;
		public static final int fragment_listview = 2131428227;
		public static final int layout_bloodpressurelist = 2131428597;
		public static final int layout_detectinghealthgridview = 2131428604;
		public static final int layout_list_empty_view = 2131428622;
		public static final int layout_seemore = 2131428647;
		public static final int layout_title = 2131428663;
		public static final int layout_touch_image = 2131428666;
		public static final int layout_xindiantu = 2131428667;
		public static final int progres_dialog = 2131428797;
		public static final int pull_to_refresh_header_horizontal = 2131428803;
		public static final int pull_to_refresh_header_vertical = 2131428805;
		public static final int pull_to_refresh_header_vertical_custom = 2131428806;

		static {
			activity_barcode = 2131427499;
		}

		private layout() {

		}
	}

	public static final class raw {

		public static final int mo_scanner_beep;

		static {
			mo_scanner_beep = 2131689478;
		}

		private raw() {

		}
	}

	public static final class string {

		public static final int AreYouconfirmDeleteThisPicture = 2131755015;
		public static final int after_dinner = 2131755167;
		public static final int again = 2131755168;
		public static final int app_name = 2131755203;
		public static final int back = 2131755227;
		public static final int barcode = 2131755229;
		public static final int barcode_result_title = 2131755230;
		public static final int baseLoadError = 2131755231;
		public static final int baseNetError = 2131755232;
		public static final int base_list_hasLoadAllData = 2131755233;
		public static final int base_list_loadDone = 2131755234;
		public static final int before_dinner = 2131755237;
		public static final int bloodp_source = 2131755249;
		public static final int bloodsugar_state = 2131755251;
		public static final int bloodsugar_unit = 2131755252;
		public static final int cancel = 2131755286;
		public static final int chart_bg_after = 2131755290;
		public static final int chart_bg_before = 2131755291;
		public static final int chart_dbp = 2131755292;
		public static final int chart_sbp = 2131755293;
		public static final int confirm = 2131755357;
		public static final int data_source = 2131755391;
		public static final int delete = 2131755394;
		public static final int detect_boold_sugar = 2131755401;
		public static final int detect_boold_sugarnum = 2131755402;
		public static final int detect_day = 2131755403;
		public static final int detect_diastolic = 2131755404;
		public static final int detect_heart_rate = 2131755405;
		public static final int detect_no_data = 2131755406;
		public static final int detect_reset = 2131755407;
		public static final int detect_result = 2131755408;
		public static final int detect_save = 2131755409;
		public static final int detect_systolic = 2131755410;
		public static final int detect_time = 2131755412;
		public static final int detect_unit_mmhg = 2131755413;
		public static final int detect_unit_mmol = 2131755414;
		public static final int detect_unit_once = 2131755415;
		public static final int equipment_measure = 2131755460;
		public static final int equipment_number = 2131755461;
		public static final int equipment_runner = 2131755462;
		public static final int hand_enter = 2131755521;
		public static final int heart_monitor = 2131755537;
		public static final int load = 2131755815;
		public static final int loading = 2131755816;
		public static final int loginAtOtherDevice = 2131755826;
		public static final int loginTimeOut = 2131755827;
		public static final int needLoginTips = 2131755888;
		public static final int netErroe = 2131755889;
		public static final int noEditToast = 2131755900;
		public static final int pictureTypeDelete = 2131755979;
		public static final int please_wait = 2131755982;
		public static final int pleasechoose_state = 2131755983;
		public static final int pointMessage = 2131755984;
		public static final int pressAgainExitApp = 2131755985;
		public static final int progressTip = 2131755987;
		public static final int progress_loadError = 2131755988;
		public static final int progress_netError = 2131755989;
		public static final int progress_notResult = 2131755990;
		public static final int progress_retryBtnName = 2131755991;
		public static final int pull_footer_hint_normal = 2131755994;
		public static final int pull_footer_hint_ready = 2131755995;
		public static final int pull_to_refresh_dateformat = 2131755996;
		public static final int pull_to_refresh_footer_pull_label = 2131755997;
		public static final int pull_to_refresh_from_bottom_pull_label = 2131755998;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131755999;
		public static final int pull_to_refresh_from_bottom_release_label = 2131756000;
		public static final int pull_to_refresh_notmore = 2131756001;
		public static final int pull_to_refresh_pull_label = 2131756002;
		public static final int pull_to_refresh_refreshing_label = 2131756003;
		public static final int pull_to_refresh_release_label = 2131756004;
		public static final int pull_to_refresh_update = 2131756005;
		public static final int qrCodeTxt;
		public static final int reload = 2131756028;
		public static final int save = 2131756036;
		public static final int temperature = 2131756113;
		public static final int temperature_unit = 2131756114;
		public static final int user_center_address_list = 2131756195;

		static {
			qrCodeTxt = 2131756009;
		}

		private string() {

		}
	}

	public static final class style {

		public static final int AbsListStyle = 2131820547;
		public static final int AppBaseTheme = 2131820567;
		public static final int AppTheme = 2131820569;
		public static final int Basestyle = 2131820755;
		public static final int DialogNoAnimation = 2131820775;
		public static final int DialogStyle = 2131820776;
		public static final int Material = 2131820800;
		public static final int Material_App = 2131820801;
		public static final int Material_Drawable = 2131820802;
		public static final int Material_TextAppearance = 2131820803;
		public static final int Material_Widget = 2131820804;
		public static final int Material_Widget_Slider = 2131820805;
		public static final int ProgressDialogStyle = 2131820837;
		public static final int alertDialogTheme2 = 2131821367;
		public static final int divider_horizontal = 2131821398;
		public static final int divider_vertical = 2131821399;
		public static final int padding = 2131821432;

		private style() {

		}
	}

	public static final class styleable {

		public static final int AutoCompleteTextView_android_completionHint = 0;
		public static final int AutoCompleteTextView_android_completionThreshold = 1;
		public static final int AutoCompleteTextView_android_dropDownAnchor = 4;
		public static final int AutoCompleteTextView_android_dropDownHeight = 5;
		public static final int AutoCompleteTextView_android_dropDownHorizontalOffset = 6;
		public static final int AutoCompleteTextView_android_dropDownVerticalOffset = 7;
		public static final int AutoCompleteTextView_android_dropDownWidth = 3;
		public static final int AutoCompleteTextView_android_popupBackground = 2;
		public static final int BottomSheetDialog_android_layout_height = 0;
		public static final int BottomSheetDialog_bsd_cancelable = 1;
		public static final int BottomSheetDialog_bsd_canceledOnTouchOutside = 2;
		public static final int BottomSheetDialog_bsd_dimAmount = 3;
		public static final int BottomSheetDialog_bsd_inDuration = 4;
		public static final int BottomSheetDialog_bsd_inInterpolator = 5;
		public static final int BottomSheetDialog_bsd_outDuration = 6;
		public static final int BottomSheetDialog_bsd_outInterpolator = 7;
		public static final int CheckBoxDrawable_cbd_animDuration = 0;
		public static final int CheckBoxDrawable_cbd_boxSize = 1;
		public static final int CheckBoxDrawable_cbd_cornerRadius = 2;
		public static final int CheckBoxDrawable_cbd_height = 3;
		public static final int CheckBoxDrawable_cbd_strokeColor = 4;
		public static final int CheckBoxDrawable_cbd_strokeSize = 5;
		public static final int CheckBoxDrawable_cbd_tickColor = 6;
		public static final int CheckBoxDrawable_cbd_width = 7;
		public static final int CircularProgressDrawable_cpd_inAnimDuration = 0;
		public static final int CircularProgressDrawable_cpd_inStepColors = 1;
		public static final int CircularProgressDrawable_cpd_inStepPercent = 2;
		public static final int CircularProgressDrawable_cpd_initialAngle = 3;
		public static final int CircularProgressDrawable_cpd_keepDuration = 4;
		public static final int CircularProgressDrawable_cpd_maxSweepAngle = 5;
		public static final int CircularProgressDrawable_cpd_minSweepAngle = 6;
		public static final int CircularProgressDrawable_cpd_outAnimDuration = 7;
		public static final int CircularProgressDrawable_cpd_padding = 8;
		public static final int CircularProgressDrawable_cpd_reverse = 9;
		public static final int CircularProgressDrawable_cpd_rotateDuration = 10;
		public static final int CircularProgressDrawable_cpd_strokeColor = 11;
		public static final int CircularProgressDrawable_cpd_strokeColors = 12;
		public static final int CircularProgressDrawable_cpd_strokeSecondaryColor = 13;
		public static final int CircularProgressDrawable_cpd_strokeSize = 14;
		public static final int CircularProgressDrawable_cpd_transformDuration = 15;
		public static final int CircularProgressDrawable_cpd_transformInterpolator = 16;
		public static final int CircularProgressDrawable_pv_progress = 17;
		public static final int CircularProgressDrawable_pv_progressMode = 18;
		public static final int CircularProgressDrawable_pv_secondaryProgress = 19;
		public static final int DatePickerDialog_dp_headerPrimaryColor = 0;
		public static final int DatePickerDialog_dp_headerPrimaryHeight = 1;
		public static final int DatePickerDialog_dp_headerPrimaryTextSize = 2;
		public static final int DatePickerDialog_dp_headerSecondaryColor = 3;
		public static final int DatePickerDialog_dp_headerSecondaryHeight = 4;
		public static final int DatePickerDialog_dp_headerSecondaryTextSize = 5;
		public static final int DatePickerDialog_dp_textHeaderColor = 6;
		public static final int DatePicker_android_padding = 0;
		public static final int DatePicker_android_paddingBottom = 4;
		public static final int DatePicker_android_paddingLeft = 1;
		public static final int DatePicker_android_paddingRight = 3;
		public static final int DatePicker_android_paddingTop = 2;
		public static final int DatePicker_dp_animDuration = 5;
		public static final int DatePicker_dp_day = 6;
		public static final int DatePicker_dp_dayMax = 7;
		public static final int DatePicker_dp_dayMin = 8;
		public static final int DatePicker_dp_dayTextSize = 9;
		public static final int DatePicker_dp_fontFamily = 10;
		public static final int DatePicker_dp_inInterpolator = 11;
		public static final int DatePicker_dp_month = 12;
		public static final int DatePicker_dp_monthMax = 13;
		public static final int DatePicker_dp_monthMin = 14;
		public static final int DatePicker_dp_outInterpolator = 15;
		public static final int DatePicker_dp_selectionColor = 16;
		public static final int DatePicker_dp_textColor = 17;
		public static final int DatePicker_dp_textDisableColor = 18;
		public static final int DatePicker_dp_textHighlightColor = 19;
		public static final int DatePicker_dp_textLabelColor = 20;
		public static final int DatePicker_dp_textStyle = 21;
		public static final int DatePicker_dp_year = 22;
		public static final int DatePicker_dp_yearMax = 23;
		public static final int DatePicker_dp_yearMin = 24;
		public static final int Dialog_android_layout_height = 1;
		public static final int Dialog_android_layout_width = 0;
		public static final int Dialog_di_actionBackground = 2;
		public static final int Dialog_di_actionRipple = 3;
		public static final int Dialog_di_actionTextAppearance = 4;
		public static final int Dialog_di_actionTextColor = 5;
		public static final int Dialog_di_backgroundColor = 6;
		public static final int Dialog_di_cancelable = 7;
		public static final int Dialog_di_canceledOnTouchOutside = 8;
		public static final int Dialog_di_cornerRadius = 9;
		public static final int Dialog_di_dimAmount = 10;
		public static final int Dialog_di_dividerColor = 11;
		public static final int Dialog_di_dividerHeight = 12;
		public static final int Dialog_di_elevation = 13;
		public static final int Dialog_di_inAnimation = 14;
		public static final int Dialog_di_layoutDirection = 15;
		public static final int Dialog_di_maxElevation = 16;
		public static final int Dialog_di_maxHeight = 17;
		public static final int Dialog_di_maxWidth = 18;
		public static final int Dialog_di_negativeActionBackground = 19;
		public static final int Dialog_di_negativeActionRipple = 20;
		public static final int Dialog_di_negativeActionTextAppearance = 21;
		public static final int Dialog_di_negativeActionTextColor = 22;
		public static final int Dialog_di_neutralActionBackground = 23;
		public static final int Dialog_di_neutralActionRipple = 24;
		public static final int Dialog_di_neutralActionTextAppearance = 25;
		public static final int Dialog_di_neutralActionTextColor = 26;
		public static final int Dialog_di_outAnimation = 27;
		public static final int Dialog_di_positiveActionBackground = 28;
		public static final int Dialog_di_positiveActionRipple = 29;
		public static final int Dialog_di_positiveActionTextAppearance = 30;
		public static final int Dialog_di_positiveActionTextColor = 31;
		public static final int Dialog_di_titleTextAppearance = 32;
		public static final int Dialog_di_titleTextColor = 33;
		public static final int EditText_et_autoCompleteMode = 0;
		public static final int EditText_et_dividerAnimDuration = 1;
		public static final int EditText_et_dividerColor = 2;
		public static final int EditText_et_dividerCompoundPadding = 3;
		public static final int EditText_et_dividerErrorColor = 4;
		public static final int EditText_et_dividerHeight = 5;
		public static final int EditText_et_dividerPadding = 6;
		public static final int EditText_et_error = 7;
		public static final int EditText_et_helper = 8;
		public static final int EditText_et_inputId = 9;
		public static final int EditText_et_labelEllipsize = 10;
		public static final int EditText_et_labelEnable = 11;
		public static final int EditText_et_labelInAnim = 12;
		public static final int EditText_et_labelOutAnim = 13;
		public static final int EditText_et_labelPadding = 14;
		public static final int EditText_et_labelTextAppearance = 15;
		public static final int EditText_et_labelTextColor = 16;
		public static final int EditText_et_labelTextSize = 17;
		public static final int EditText_et_supportEllipsize = 18;
		public static final int EditText_et_supportLines = 19;
		public static final int EditText_et_supportMaxChars = 20;
		public static final int EditText_et_supportMaxLines = 21;
		public static final int EditText_et_supportMode = 22;
		public static final int EditText_et_supportPadding = 23;
		public static final int EditText_et_supportSingleLine = 24;
		public static final int EditText_et_supportTextAppearance = 25;
		public static final int EditText_et_supportTextColor = 26;
		public static final int EditText_et_supportTextErrorColor = 27;
		public static final int EditText_et_supportTextSize = 28;
		public static final int FloatingActionButton_backgroundTint = 0;
		public static final int FloatingActionButton_backgroundTintMode = 1;
		public static final int FloatingActionButton_borderWidth = 2;
		public static final int FloatingActionButton_elevation = 3;
		public static final int FloatingActionButton_fabCustomSize = 4;
		public static final int FloatingActionButton_fabSize = 5;
		public static final int FloatingActionButton_fab_animDuration = 6;
		public static final int FloatingActionButton_fab_backgroundAnimDuration = 7;
		public static final int FloatingActionButton_fab_backgroundColor = 8;
		public static final int FloatingActionButton_fab_elevation = 9;
		public static final int FloatingActionButton_fab_iconLineMorphing = 10;
		public static final int FloatingActionButton_fab_iconSize = 11;
		public static final int FloatingActionButton_fab_iconSrc = 12;
		public static final int FloatingActionButton_fab_interpolator = 13;
		public static final int FloatingActionButton_fab_radius = 14;
		public static final int FloatingActionButton_pressedTranslationZ = 15;
		public static final int FloatingActionButton_rippleColor = 16;
		public static final int FloatingActionButton_useCompatPadding = 17;
		public static final int LineMorphingDrawable_lmd_animDuration = 0;
		public static final int LineMorphingDrawable_lmd_clockwise = 1;
		public static final int LineMorphingDrawable_lmd_curState = 2;
		public static final int LineMorphingDrawable_lmd_interpolator = 3;
		public static final int LineMorphingDrawable_lmd_layoutDirection = 4;
		public static final int LineMorphingDrawable_lmd_padding = 5;
		public static final int LineMorphingDrawable_lmd_paddingBottom = 6;
		public static final int LineMorphingDrawable_lmd_paddingLeft = 7;
		public static final int LineMorphingDrawable_lmd_paddingRight = 8;
		public static final int LineMorphingDrawable_lmd_paddingTop = 9;
		public static final int LineMorphingDrawable_lmd_state = 10;
		public static final int LineMorphingDrawable_lmd_strokeCap = 11;
		public static final int LineMorphingDrawable_lmd_strokeColor = 12;
		public static final int LineMorphingDrawable_lmd_strokeJoin = 13;
		public static final int LineMorphingDrawable_lmd_strokeSize = 14;
		public static final int LinearProgressDrawable_lpd_inAnimDuration = 0;
		public static final int LinearProgressDrawable_lpd_keepDuration = 1;
		public static final int LinearProgressDrawable_lpd_maxLineWidth = 2;
		public static final int LinearProgressDrawable_lpd_minLineWidth = 3;
		public static final int LinearProgressDrawable_lpd_outAnimDuration = 4;
		public static final int LinearProgressDrawable_lpd_reverse = 5;
		public static final int LinearProgressDrawable_lpd_strokeColor = 6;
		public static final int LinearProgressDrawable_lpd_strokeColors = 7;
		public static final int LinearProgressDrawable_lpd_strokeSecondaryColor = 8;
		public static final int LinearProgressDrawable_lpd_strokeSize = 9;
		public static final int LinearProgressDrawable_lpd_transformDuration = 10;
		public static final int LinearProgressDrawable_lpd_transformInterpolator = 11;
		public static final int LinearProgressDrawable_lpd_travelDuration = 12;
		public static final int LinearProgressDrawable_lpd_verticalAlign = 13;
		public static final int LinearProgressDrawable_pv_progress = 14;
		public static final int LinearProgressDrawable_pv_progressMode = 15;
		public static final int LinearProgressDrawable_pv_secondaryProgress = 16;
		public static final int MaterialTextView_maskColor = 0;
		public static final int MaterialTextView_radiu = 1;
		public static final int NavigationDrawerDrawable_nd_icon = 0;
		public static final int NavigationDrawerDrawable_nd_ripple = 1;
		public static final int ProgressView_pv_autostart = 0;
		public static final int ProgressView_pv_circular = 1;
		public static final int ProgressView_pv_progress = 2;
		public static final int ProgressView_pv_progressMode = 3;
		public static final int ProgressView_pv_progressStyle = 4;
		public static final int ProgressView_pv_secondaryProgress = 5;
		public static final int PullToRefresh_ptrAdapterViewBackground = 0;
		public static final int PullToRefresh_ptrAnimationStyle = 1;
		public static final int PullToRefresh_ptrDrawable = 2;
		public static final int PullToRefresh_ptrDrawableBottom = 3;
		public static final int PullToRefresh_ptrDrawableEnd = 4;
		public static final int PullToRefresh_ptrDrawableStart = 5;
		public static final int PullToRefresh_ptrDrawableTop = 6;
		public static final int PullToRefresh_ptrHeaderBackground = 7;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
		public static final int PullToRefresh_ptrHeaderTextColor = 10;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
		public static final int PullToRefresh_ptrMode = 12;
		public static final int PullToRefresh_ptrOverScroll = 13;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
		public static final int PullToRefresh_ptrShowIndicator = 17;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
		public static final int RadioButtonDrawable_rbd_animDuration = 0;
		public static final int RadioButtonDrawable_rbd_height = 1;
		public static final int RadioButtonDrawable_rbd_innerRadius = 2;
		public static final int RadioButtonDrawable_rbd_radius = 3;
		public static final int RadioButtonDrawable_rbd_strokeColor = 4;
		public static final int RadioButtonDrawable_rbd_strokeSize = 5;
		public static final int RadioButtonDrawable_rbd_width = 6;
		public static final int RippleDrawable_rd_backgroundAnimDuration = 0;
		public static final int RippleDrawable_rd_backgroundColor = 1;
		public static final int RippleDrawable_rd_bottomLeftCornerRadius = 2;
		public static final int RippleDrawable_rd_bottomPadding = 3;
		public static final int RippleDrawable_rd_bottomRightCornerRadius = 4;
		public static final int RippleDrawable_rd_cornerRadius = 5;
		public static final int RippleDrawable_rd_delayClick = 6;
		public static final int RippleDrawable_rd_inInterpolator = 7;
		public static final int RippleDrawable_rd_leftPadding = 8;
		public static final int RippleDrawable_rd_maskType = 9;
		public static final int RippleDrawable_rd_maxRippleRadius = 10;
		public static final int RippleDrawable_rd_outInterpolator = 11;
		public static final int RippleDrawable_rd_padding = 12;
		public static final int RippleDrawable_rd_rightPadding = 13;
		public static final int RippleDrawable_rd_rippleAnimDuration = 14;
		public static final int RippleDrawable_rd_rippleColor = 15;
		public static final int RippleDrawable_rd_rippleType = 16;
		public static final int RippleDrawable_rd_topLeftCornerRadius = 17;
		public static final int RippleDrawable_rd_topPadding = 18;
		public static final int RippleDrawable_rd_topRightCornerRadius = 19;
		public static final int RippleView_rd_enable = 0;
		public static final int RippleView_rd_style = 1;
		public static final int SimpleDialog_di_checkBoxStyle = 0;
		public static final int SimpleDialog_di_itemHeight = 1;
		public static final int SimpleDialog_di_itemTextAppearance = 2;
		public static final int SimpleDialog_di_messageTextAppearance = 3;
		public static final int SimpleDialog_di_messageTextColor = 4;
		public static final int SimpleDialog_di_radioButtonStyle = 5;
		public static final int Slider_android_enabled = 0;
		public static final int Slider_android_gravity = 1;
		public static final int Slider_sl_alwaysFillThumb = 2;
		public static final int Slider_sl_baselineOffset = 3;
		public static final int Slider_sl_discreteMode = 4;
		public static final int Slider_sl_fontFamily = 5;
		public static final int Slider_sl_interpolator = 6;
		public static final int Slider_sl_maxValue = 7;
		public static final int Slider_sl_minValue = 8;
		public static final int Slider_sl_primaryColor = 9;
		public static final int Slider_sl_secondaryColor = 10;
		public static final int Slider_sl_stepValue = 11;
		public static final int Slider_sl_textColor = 12;
		public static final int Slider_sl_textSize = 13;
		public static final int Slider_sl_textStyle = 14;
		public static final int Slider_sl_thumbBorderSize = 15;
		public static final int Slider_sl_thumbFocusRadius = 16;
		public static final int Slider_sl_thumbRadius = 17;
		public static final int Slider_sl_trackCap = 18;
		public static final int Slider_sl_trackSize = 19;
		public static final int Slider_sl_transformAnimDuration = 20;
		public static final int Slider_sl_travelAnimDuration = 21;
		public static final int Slider_sl_value = 22;
		public static final int SnackBar_sb_actionRipple = 0;
		public static final int SnackBar_sb_actionText = 1;
		public static final int SnackBar_sb_actionTextAppearance = 2;
		public static final int SnackBar_sb_actionTextColor = 3;
		public static final int SnackBar_sb_actionTextSize = 4;
		public static final int SnackBar_sb_backgroundColor = 5;
		public static final int SnackBar_sb_backgroundCornerRadius = 6;
		public static final int SnackBar_sb_duration = 7;
		public static final int SnackBar_sb_ellipsize = 8;
		public static final int SnackBar_sb_height = 9;
		public static final int SnackBar_sb_horizontalPadding = 10;
		public static final int SnackBar_sb_inAnimation = 11;
		public static final int SnackBar_sb_lines = 12;
		public static final int SnackBar_sb_marginBottom = 13;
		public static final int SnackBar_sb_marginStart = 14;
		public static final int SnackBar_sb_maxHeight = 15;
		public static final int SnackBar_sb_maxLines = 16;
		public static final int SnackBar_sb_maxWidth = 17;
		public static final int SnackBar_sb_minHeight = 18;
		public static final int SnackBar_sb_minWidth = 19;
		public static final int SnackBar_sb_outAnimation = 20;
		public static final int SnackBar_sb_removeOnDismiss = 21;
		public static final int SnackBar_sb_singleLine = 22;
		public static final int SnackBar_sb_text = 23;
		public static final int SnackBar_sb_textAppearance = 24;
		public static final int SnackBar_sb_textColor = 25;
		public static final int SnackBar_sb_textSize = 26;
		public static final int SnackBar_sb_verticalPadding = 27;
		public static final int SnackBar_sb_width = 28;
		public static final int Spinner_android_dropDownWidth = 6;
		public static final int Spinner_android_entries = 1;
		public static final int Spinner_android_gravity = 0;
		public static final int Spinner_android_minHeight = 3;
		public static final int Spinner_android_minWidth = 2;
		public static final int Spinner_android_popupBackground = 4;
		public static final int Spinner_android_prompt = 5;
		public static final int Spinner_popupTheme = 7;
		public static final int Spinner_spn_arrowAnimClockwise = 8;
		public static final int Spinner_spn_arrowAnimDuration = 9;
		public static final int Spinner_spn_arrowColor = 10;
		public static final int Spinner_spn_arrowInterpolator = 11;
		public static final int Spinner_spn_arrowPadding = 12;
		public static final int Spinner_spn_arrowSize = 13;
		public static final int Spinner_spn_arrowSwitchMode = 14;
		public static final int Spinner_spn_disableChildrenWhenDisabled = 15;
		public static final int Spinner_spn_dividerAnimDuration = 16;
		public static final int Spinner_spn_dividerColor = 17;
		public static final int Spinner_spn_dividerHeight = 18;
		public static final int Spinner_spn_dividerPadding = 19;
		public static final int Spinner_spn_label = 20;
		public static final int Spinner_spn_labelEllipsize = 21;
		public static final int Spinner_spn_labelEnable = 22;
		public static final int Spinner_spn_labelPadding = 23;
		public static final int Spinner_spn_labelTextAppearance = 24;
		public static final int Spinner_spn_labelTextColor = 25;
		public static final int Spinner_spn_labelTextSize = 26;
		public static final int Spinner_spn_popupItemAnimOffset = 27;
		public static final int Spinner_spn_popupItemAnimation = 28;
		public static final int Switch_android_checked = 1;
		public static final int Switch_android_gravity = 0;
		public static final int Switch_sw_animDuration = 2;
		public static final int Switch_sw_interpolator = 3;
		public static final int Switch_sw_thumbColor = 4;
		public static final int Switch_sw_thumbElevation = 5;
		public static final int Switch_sw_thumbRadius = 6;
		public static final int Switch_sw_trackCap = 7;
		public static final int Switch_sw_trackColor = 8;
		public static final int Switch_sw_trackSize = 9;
		public static final int TabPageIndicator_android_textAppearance = 0;
		public static final int TabPageIndicator_tpi_centerCurrentTab = 1;
		public static final int TabPageIndicator_tpi_indicatorAtTop = 2;
		public static final int TabPageIndicator_tpi_indicatorColor = 3;
		public static final int TabPageIndicator_tpi_indicatorHeight = 4;
		public static final int TabPageIndicator_tpi_mode = 5;
		public static final int TabPageIndicator_tpi_tabPadding = 6;
		public static final int TabPageIndicator_tpi_tabRipple = 7;
		public static final int TabPageIndicator_tpi_tabSingleLine = 8;
		public static final int TextAppearance_android_elegantTextHeight = 13;
		public static final int TextAppearance_android_fontFamily = 12;
		public static final int TextAppearance_android_fontFeatureSettings = 15;
		public static final int TextAppearance_android_letterSpacing = 14;
		public static final int TextAppearance_android_shadowColor = 7;
		public static final int TextAppearance_android_shadowDx = 8;
		public static final int TextAppearance_android_shadowDy = 9;
		public static final int TextAppearance_android_shadowRadius = 10;
		public static final int TextAppearance_android_textAllCaps = 11;
		public static final int TextAppearance_android_textColor = 3;
		public static final int TextAppearance_android_textColorHighlight = 4;
		public static final int TextAppearance_android_textColorHint = 5;
		public static final int TextAppearance_android_textColorLink = 6;
		public static final int TextAppearance_android_textSize = 0;
		public static final int TextAppearance_android_textStyle = 2;
		public static final int TextAppearance_android_typeface = 1;
		public static final int TextAppearance_fontFamily = 16;
		public static final int TextAppearance_textAllCaps = 17;
		public static final int TextAppearance_tv_fontFamily = 18;
		public static final int TextViewAppearance_android_textAppearance = 0;
		public static final int TextView_android_cursorVisible = 13;
		public static final int TextView_android_drawableBottom = 31;
		public static final int TextView_android_drawableEnd = 39;
		public static final int TextView_android_drawableLeft = 32;
		public static final int TextView_android_drawablePadding = 34;
		public static final int TextView_android_drawableRight = 33;
		public static final int TextView_android_drawableStart = 38;
		public static final int TextView_android_drawableTop = 30;
		public static final int TextView_android_elegantTextHeight = 41;
		public static final int TextView_android_ems = 19;
		public static final int TextView_android_fontFamily = 40;
		public static final int TextView_android_fontFeatureSettings = 43;
		public static final int TextView_android_gravity = 7;
		public static final int TextView_android_height = 16;
		public static final int TextView_android_includeFontPadding = 24;
		public static final int TextView_android_letterSpacing = 42;
		public static final int TextView_android_lineSpacingExtra = 35;
		public static final int TextView_android_lineSpacingMultiplier = 36;
		public static final int TextView_android_lines = 15;
		public static final int TextView_android_maxEms = 18;
		public static final int TextView_android_maxHeight = 9;
		public static final int TextView_android_maxLength = 25;
		public static final int TextView_android_maxLines = 14;
		public static final int TextView_android_maxWidth = 8;
		public static final int TextView_android_minEms = 21;
		public static final int TextView_android_minHeight = 11;
		public static final int TextView_android_minLines = 17;
		public static final int TextView_android_minWidth = 10;
		public static final int TextView_android_scrollHorizontally = 22;
		public static final int TextView_android_shadowColor = 26;
		public static final int TextView_android_shadowDx = 27;
		public static final int TextView_android_shadowDy = 28;
		public static final int TextView_android_shadowRadius = 29;
		public static final int TextView_android_singleLine = 23;
		public static final int TextView_android_textAllCaps = 37;
		public static final int TextView_android_textColor = 3;
		public static final int TextView_android_textColorHighlight = 4;
		public static final int TextView_android_textColorHint = 5;
		public static final int TextView_android_textColorLink = 6;
		public static final int TextView_android_textScaleX = 12;
		public static final int TextView_android_textSize = 0;
		public static final int TextView_android_textStyle = 2;
		public static final int TextView_android_typeface = 1;
		public static final int TextView_android_width = 20;
		public static final int TextView_tv_fontFamily = 44;
		public static final int ThemableView_v_styleId = 0;
		public static final int TimePickerDialog_tp_am = 0;
		public static final int TimePickerDialog_tp_headerHeight = 1;
		public static final int TimePickerDialog_tp_leadingZero = 2;
		public static final int TimePickerDialog_tp_pm = 3;
		public static final int TimePickerDialog_tp_textTimeColor = 4;
		public static final int TimePickerDialog_tp_textTimeSize = 5;
		public static final int TimePicker_tp_24Hour = 0;
		public static final int TimePicker_tp_animDuration = 1;
		public static final int TimePicker_tp_backgroundColor = 2;
		public static final int TimePicker_tp_fontFamily = 3;
		public static final int TimePicker_tp_hour = 4;
		public static final int TimePicker_tp_inInterpolator = 5;
		public static final int TimePicker_tp_minute = 6;
		public static final int TimePicker_tp_mode = 7;
		public static final int TimePicker_tp_outInterpolator = 8;
		public static final int TimePicker_tp_selectionColor = 9;
		public static final int TimePicker_tp_selectionRadius = 10;
		public static final int TimePicker_tp_textColor = 11;
		public static final int TimePicker_tp_textHighlightColor = 12;
		public static final int TimePicker_tp_textSize = 13;
		public static final int TimePicker_tp_textStyle = 14;
		public static final int TimePicker_tp_tickSize = 15;
		public static final int View_android_background = 3;
		public static final int View_android_backgroundTint = 26;
		public static final int View_android_backgroundTintMode = 27;
		public static final int View_android_elevation = 25;
		public static final int View_android_fadeScrollbars = 18;
		public static final int View_android_fadingEdgeLength = 11;
		public static final int View_android_focusable = 9;
		public static final int View_android_layoutDirection = 22;
		public static final int View_android_minHeight = 14;
		public static final int View_android_minWidth = 13;
		public static final int View_android_padding = 4;
		public static final int View_android_paddingBottom = 8;
		public static final int View_android_paddingEnd = 24;
		public static final int View_android_paddingLeft = 5;
		public static final int View_android_paddingRight = 7;
		public static final int View_android_paddingStart = 23;
		public static final int View_android_paddingTop = 6;
		public static final int View_android_requiresFadingEdge = 19;
		public static final int View_android_scrollbarDefaultDelayBeforeFade = 17;
		public static final int View_android_scrollbarFadeDuration = 16;
		public static final int View_android_scrollbarSize = 1;
		public static final int View_android_scrollbarStyle = 2;
		public static final int View_android_soundEffectsEnabled = 15;
		public static final int View_android_src = 12;
		public static final int View_android_textAlignment = 21;
		public static final int View_android_textDirection = 20;
		public static final int View_android_theme = 0;
		public static final int View_android_visibility = 10;
		public static final int View_paddingEnd = 28;
		public static final int View_paddingStart = 29;
		public static final int View_theme = 30;
		public static final int YearPicker_dp_animDuration = 0;
		public static final int YearPicker_dp_fontFamily = 1;
		public static final int YearPicker_dp_inInterpolator = 2;
		public static final int YearPicker_dp_outInterpolator = 3;
		public static final int YearPicker_dp_selectionColor = 4;
		public static final int YearPicker_dp_textColor = 5;
		public static final int YearPicker_dp_textHighlightColor = 6;
		public static final int YearPicker_dp_textStyle = 7;
		public static final int YearPicker_dp_year = 8;
		public static final int YearPicker_dp_yearItemHeight = 9;
		public static final int YearPicker_dp_yearMax = 10;
		public static final int YearPicker_dp_yearMin = 11;
		public static final int YearPicker_dp_yearTextSize = 12;
		public static final int swipelistviewstyle_right_width = 0;
		public static final int[] AutoCompleteTextView = {16843122, 16843124, 16843126, 16843362, 16843363, 16843395,
				16843436, 16843437};
		public static final int[] BottomSheetDialog = {16842997, 2130968832, 2130968833, 2130968834, 2130968835,
				2130968836, 2130968837, 2130968838};
		public static final int[] CheckBoxDrawable = {2130968862, 2130968863, 2130968864, 2130968865, 2130968866,
				2130968867, 2130968868, 2130968869};
		public static final int[] CircularProgressDrawable = {2130968937, 2130968938, 2130968939, 2130968940,
				2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948,
				2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130969828, 2130969829, 2130969831};
		public static final int[] DatePicker = {16842965, 16842966, 16842967, 16842968, 16842969, 2130969045,
				2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969057, 2130969058, 2130969059,
				2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969066, 2130969067, 2130969068,
				2130969069, 2130969071, 2130969072};
		public static final int[] DatePickerDialog = {2130969051, 2130969052, 2130969053, 2130969054, 2130969055,
				2130969056, 2130969065};
		public static final int[] Dialog = {16842996, 16842997, 2130968990, 2130968991, 2130968992, 2130968993,
				2130968994, 2130968995, 2130968996, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002,
				2130969003, 2130969006, 2130969007, 2130969008, 2130969009, 2130969012, 2130969013, 2130969014,
				2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022,
				2130969023, 2130969024, 2130969026, 2130969027};
		public static final int[] EditText = {2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
				2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106,
				2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
				2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121};
		public static final int[] FloatingActionButton = {2130968661, 2130968662, 2130968816, 2130969087, 2130969135,
				2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
				2130969144, 2130969145, 2130969789, 2130969887, 2130970263};
		public static final int[] LineMorphingDrawable = {2130969679, 2130969680, 2130969681, 2130969682, 2130969683,
				2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691,
				2130969692, 2130969693};
		public static final int[] LinearProgressDrawable = {2130969701, 2130969702, 2130969703, 2130969704, 2130969705,
				2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713,
				2130969714, 2130969828, 2130969829, 2130969831};
		public static final int[] MaterialTextView = {2130969715, 2130969835};
		public static final int[] NavigationDrawerDrawable = {2130969754, 2130969755};
		public static final int[] ProgressView = {2130969826, 2130969827, 2130969828, 2130969829, 2130969830,
				2130969831};
		public static final int[] PullToRefresh = {2130969798, 2130969799, 2130969800, 2130969801, 2130969802,
				2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810,
				2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816};
		public static final int[] RadioButtonDrawable = {2130969842, 2130969843, 2130969844, 2130969845, 2130969846,
				2130969847, 2130969848};
		public static final int[] RippleDrawable = {2130969849, 2130969850, 2130969851, 2130969852, 2130969853,
				2130969854, 2130969855, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862,
				2130969863, 2130969864, 2130969865, 2130969866, 2130969868, 2130969869, 2130969870};
		public static final int[] RippleView = {2130969856, 2130969867};
		public static final int[] SimpleDialog = {2130968997, 2130969004, 2130969005, 2130969010, 2130969011,
				2130969025};
		public static final int[] Slider = {16842766, 16842927, 2130970002, 2130970003, 2130970004, 2130970005,
				2130970006, 2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013,
				2130970014, 2130970015, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021,
				2130970022};
		public static final int[] SnackBar = {2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935,
				2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943,
				2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951,
				2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958};
		public static final int[] Spinner = {16842927, 16842930, 16843071, 16843072, 16843126, 16843131, 16843362,
				2130969785, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038, 2130970039,
				2130970040, 2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047,
				2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053};
		public static final int[] Switch = {16842927, 16843014, 2130970090, 2130970091, 2130970092, 2130970093,
				2130970094, 2130970095, 2130970096, 2130970097};
		public static final int[] TabPageIndicator = {16842804, 2130970249, 2130970250, 2130970251, 2130970252,
				2130970253, 2130970254, 2130970255, 2130970256};
		public static final int[] TextAppearance = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906,
				16842907, 16843105, 16843106, 16843107, 16843108, 16843660, 16843692, 16843869, 16843958, 16843959,
				2130969166, 2130970124, 2130970260};
		public static final int[] TextView = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907,
				16842927, 16843039, 16843040, 16843071, 16843072, 16843089, 16843090, 16843091, 16843092, 16843093,
				16843094, 16843095, 16843096, 16843097, 16843098, 16843099, 16843101, 16843103, 16843104, 16843105,
				16843106, 16843107, 16843108, 16843117, 16843118, 16843119, 16843120, 16843121, 16843287, 16843288,
				16843660, 16843666, 16843667, 16843692, 16843869, 16843958, 16843959, 2130970260};
		public static final int[] TextViewAppearance = {16842804};
		public static final int[] ThemableView = {2130970265};
		public static final int[] TimePicker = {2130970227, 2130970229, 2130970230, 2130970231, 2130970233, 2130970234,
				2130970236, 2130970237, 2130970238, 2130970240, 2130970241, 2130970242, 2130970243, 2130970244,
				2130970245, 2130970248};
		public static final int[] TimePickerDialog = {2130970228, 2130970232, 2130970235, 2130970239, 2130970246,
				2130970247};
		public static final int[] View = {16842752, 16842851, 16842879, 16842964, 16842965, 16842966, 16842967,
				16842968, 16842969, 16842970, 16842972, 16842976, 16843033, 16843071, 16843072, 16843285, 16843432,
				16843433, 16843434, 16843685, 16843696, 16843697, 16843698, 16843699, 16843700, 16843840, 16843883,
				16843884, 2130969766, 2130969767, 2130970143};
		public static final int[] YearPicker = {2130969045, 2130969050, 2130969057, 2130969061, 2130969062, 2130969063,
				2130969066, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073};
		public static final int[] swipelistviewstyle = {2130969886};

		private styleable() {

		}
	}
}
