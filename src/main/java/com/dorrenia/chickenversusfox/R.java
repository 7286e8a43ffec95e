package com.dorrenia.chickenversusfox;

/** Automatically generated file. DO NOT MODIFY
 * 
 **/

public final class R {

	public static final class anim {
		public static final int popup_hide = 2130968576;
		public static final int popup_show = 2130968577;
		public static final int push_hide = 2130968578;
		public static final int push_show = 2130968579;
	}

	public static final class attr {
	}

	public static final class drawable {
		public static final int app_icon = 2130837504;
		public static final int hdpi_portrait = 2130837505;

		public static final int ic_launcher = 2130837506;
		public static final int icon = 2130837507;
		/**
		 * Button login.
		 */
		public static final int joy_button_login = 2130837508;
		public static final int launcher_dorrenia = 2130837509;
		public static final int screen = 2130837510;
	}

	public static final class id {
		public static final int buttonClose = 2131230726;
		/**
		 * Close button instant reward.
		 */
		public static final int buttonCloseInstantReward = 2131230729;
		public static final int closeModal = 2131230730;
		/**
		 * RelativeLayout loading.
		 */
		public static final int relativeLayoutLoading = 2131230721;
		/**
		 * RelativeLayout WebView.
		 */
		public static final int relativeWebView = 2131230720;
		public static final int imageDorrenia = 2131230722;
		public static final int layoutButton = 2131230725;
		public static final int popupWindowDorreniaSubscription = 2131230731;
		/**
		 * Text loading.
		 */
		public static final int textLoading = 2131230723;
		public static final int textWelcome = 2131230732;
		/**
		 * Username.
		 */
		public static final int username = 2131230733;
		/**
		 * Web view.
		 */
		public static final int webView = 2131230724;
		/**
		 * Instant reward.
		 */
		public static final int webViewInstantReward = 2131230728;
	}

	public static final class layout {
		public static final int activity_browser = 2130903040;
		/**
		 * Button close.
		 */
		public static final int button_close = 2130903041;
		/**
		 * Dialog fragment integration.
		 */
		public static final int dialogfragment_integration = 2130903042;
		/**
		 * Instant reward.
		 */
		public static final int fragment_instant_reward = 2130903043;
		/**
		 * Dialog fragment rewards.
		 */
		public static final int fragment_reward = 2130903044;
		public static final int popupwindow_dorrenia = 2130903045;
		public static final int progressdialog_dorrenia = 2130903046;
	}

	public static final class string {
		public static final int action_settings = 2131099655;
		/**
		 * Default activity name.
		 */
		public static final int activity_name = 2131099650;
		/**
		 * Button close.
		 */
		public static final int button_close_modal = 2131099656;
		/**
		 * Default app name.
		 */
		public static final int app_name = 2131099659;
		public static final int button_close_alert = 2131099658;
		public static final int error_device_rooted = 2131099657;
		public static final int hello_world = 2131099654;
		/**
		 * Default launcher name.
		 */
		public static final int launcher_name = 2131099649;
		/**
		 * Default lib name.
		 */
		public static final int lib_name = 2131099648;
		/**
		 * Default title activity browser.
		 */
		public static final int title_activity_browser = 2131099653;
		public static final int signin_dorrenia = 2131099652;
		/**
		 * Default welcome user.
		 */
		public static final int welcome_user = 2131099651;
	}

	public static final class style {
		public static final int AnimationModal = 2131165184;
		public static final int AnimationPush = 2131165185;
	}

	public static final class xml {
		public static final int config = 2131034112;
	}
}
