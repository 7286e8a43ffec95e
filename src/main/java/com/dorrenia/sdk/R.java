package com.dorrenia.sdk;

public final class R {
    public static final class anim {
        public static final int popup_hide=0x7f040000;
        public static final int popup_show=0x7f040001;
        public static final int push_hide=0x7f040002;
        public static final int push_show=0x7f040003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int hdpi_portrait=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon=0x7f020003;
        /**  Button login 
         */
        public static final int joy_button_login=0x7f020004;
        public static final int launcher_dorrenia=0x7f020005;
        public static final int screen=0x7f020006;
    }
    public static final class id {
        public static final int buttonClose=0x7f080006;
        /**  Close button instant reward 
         */
        public static final int buttonCloseInstantReward=0x7f080009;
        public static final int closeModal=0x7f08000a;
        /**  RelativeLayout loading 
         */
        public static final int relativeLayoutLoading=0x7f080001;
        /**  RelativeLayout WebView 
         */
        public static final int relativeWebView=0x7f080000;
        public static final int scrollview=0x7f080007;
        public static final int imageDorrenia=0x7f080002;
        public static final int layoutButton=0x7f080005;
        public static final int popupWindowDorreniaSubscription=0x7f08000b;
        /**  Text loading 
         */
        public static final int textLoading=0x7f080003;
        public static final int textWelcome=0x7f08000c;
        /**  Username 
         */
        public static final int username=0x7f08000d;
        /**  Web view 
         */
        public static final int webView=0x7f080004;
        /**  Instant reward 
         */
        public static final int webViewInstantReward=0x7f080008;
    }
    public static final class layout {
        public static final int activity_browser=0x7f030000;
        /**  Button close 
         */
        public static final int button_close=0x7f030001;
        /**  Dialog fragment integration 
         */
        public static final int dialogfragment_integration=0x7f030002;
        /**  Instant reward 
         */
        public static final int fragment_instant_reward=0x7f030003;
        /**  Dialog fragment rewards 
         */
        public static final int fragment_reward=0x7f030004;
        public static final int popupwindow_dorrenia=0x7f030005;
        public static final int progressdialog_dorrenia=0x7f030006;
    }
    public static final class string {
        public static final int action_settings=0x7f060007;
        /**  Button close 
         */
        public static final int button_close_modal=0x7f060008;
        /**  Default activity name 
         */
        public static final int activity_name=0x7f060002;
        /**  Default app name 
         */
        public static final int app_name=0x7f06000b;
        public static final int button_close_alert=0x7f06000a;
        public static final int error_device_rooted=0x7f060009;
        public static final int hello_world=0x7f060006;
        /**  Default launcher name 
         */
        public static final int launcher_name=0x7f060001;
        /**  Default lib name 
         */
        public static final int lib_name=0x7f060000;
        /**  Default title activity browser 
         */
        public static final int title_activity_browser=0x7f060005;
        public static final int signin_dorrenia=0x7f060004;
        /**  Default welcome user 
         */
        public static final int welcome_user=0x7f060003;
    }
    public static final class style {
        public static final int AnimationModal=0x7f070000;
        public static final int AnimationPush=0x7f070001;
    }
    public static final class xml {
        public static final int config=0x7f050000;
    }
}
