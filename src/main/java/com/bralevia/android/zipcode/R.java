package com.bralevia.android.zipcode;

public final class R {
    public static final class attr {
        /** <p>The size of this ad view measured in dp, see <code>AdSize</code>
@attr description
         */
        public static final int adSize=0x7f010000;
        /** <p>The identity string of this publisher's application
@attr description
         */
        public static final int adId=0x7f010001;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f040000;
        /** Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int button=0x7f020000;
        public static final int button_on=0x7f020001;
        public static final int buttonstyle=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_show_zipcode_logo = 0x7f020004;
        public static final int zip_code_mainpage=0x7f020005;
        public static final int zipad = 0x7f020006;
        public static final int zipad_close = 0x7f020007;
    }
    public static final class id {
        public static final int action_settings=0x7f080019;
        public static final int area_code=0x7f080009;
        public static final int bannercontainer=0x7f080000;
        public static final int city_name=0x7f080007;
        public static final int notification_center=0x7f08000c;
        public static final int notification_download=0x7f080018;
        public static final int notification_downloadcount=0x7f080010;
        public static final int notification_icon=0x7f08000b;
        public static final int notification_iv_background=0x7f08000a;
        public static final int notification_share=0x7f080011;
        public static final int notification_star1=0x7f080013;
        public static final int notification_star2=0x7f080014;
        public static final int notification_star3=0x7f080015;
        public static final int notification_star4=0x7f080016;
        public static final int notification_star5=0x7f080017;
        public static final int notification_title=0x7f08000d;
        public static final int notification_tv1=0x7f08000e;
        public static final int notification_tv2=0x7f08000f;
        public static final int notification_tv3=0x7f080012;
        public static final int padding_tmp=0x7f080006;
        public static final int register_back=0x7f080002;
        public static final int search_bar=0x7f080004;
        public static final int search_button=0x7f080005;
        public static final int zip_code_info=0x7f080008;
        public static final int zip_code_title=0x7f080001;
        public static final int zip_code_title2=0x7f080003;
    }
    public static final class layout {
        public static final int activity_zip_code=0x7f030000;
        public static final int notification_view=0x7f030001;
    }
    public static final class menu {
        public static final int zip_code=0x7f070000;
    }
    public static final class string {
        public static final int about_msg=0x7f050003;
        public static final int about_title=0x7f050002;
        public static final int action_settings=0x7f050005;
        public static final int app_name=0x7f050004;
        public static final int area_code_chinese=0x7f05000a;
        public static final int bianma_chinese=0x7f05000d;
        public static final int eula_accept=0x7f050011;
        public static final int eula_refuse=0x7f050012;
        public static final int eula_title=0x7f050010;
        public static final int gz=0x7f050013;
        public static final int gz_code=0x7f050015;
        public static final int gz_zip=0x7f050014;
        public static final int hello_world=0x7f050006;
        public static final int image_desc=0x7f05000c;
        public static final int menu_about=0x7f050000;
        public static final int menu_end=0x7f050001;
        public static final int mz=0x7f050016;
        public static final int mz_code=0x7f050018;
        public static final int mz_zip=0x7f050017;
        public static final int ok=0x7f05000f;
        public static final int search_example=0x7f050008;
        public static final int search_prompt=0x7f05000e;
        public static final int search_string=0x7f050009;
        public static final int youzheng_chinese=0x7f05000b;
        public static final int zip_code_chinese=0x7f050007;
    }
    public static final class style {
        /** Base application theme, dependent on API level.
         */
        public static final int AppBaseTheme=0x7f060000;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f060001;
    }
    public static final class styleable {
        /** Attributes for the AdView
 <p>Includes the following attributes:</p>
 <table>
 <colgroup align="left" />
 <colgroup align="left" />
 <tr><th>Attribute</th><th>Description</th></tr>
 <tr><td><code>{@link #com_baidu_mobads_AdView_adId com.baidu.mobads:adId}</code></td><td> The identity string of this publisher's application
 @attr description</td></tr>
 <tr><td><code>{@link #com_baidu_mobads_AdView_adSize com.baidu.mobads:adSize}</code></td><td> The size of this ad view measured in dp, see <code>AdSize</code>
 @attr description</td></tr>
 </table>
 @see #com_baidu_mobads_AdView_adId
 @see #com_baidu_mobads_AdView_adSize
         */
        public static final int[] com_baidu_mobads_AdView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.baidu.mobads.R.attr#adId}
          attribute's value can be found in the {@link #com_baidu_mobads_AdView} array.


          <p>Attribute name: adId
      @attr description
          */
        public static final int com_baidu_mobads_AdView_adId = 1;
        /**
          <p>This symbol is the offset where the {@link com.baidu.mobads.R.attr#adSize}
          attribute's value can be found in the {@link #com_baidu_mobads_AdView} array.


          <p>Attribute name: adSize
      @attr description
          */
        public static final int com_baidu_mobads_AdView_adSize = 0;
    }
}
