package com.selvetor.citrus;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_in = 0x7f01001c;

    public static int fade_out = 0x7f01001d;

    public static int idle = 0x7f01001f;

    public static int popup_enter = 0x7f01002f;

    public static int popup_exit = 0x7f010030;

    public static int slide_in_down = 0x7f010031;

    public static int slide_in_left = 0x7f010032;

    public static int slide_in_right = 0x7f010033;

    public static int slide_out_down = 0x7f010034;

    public static int slide_out_left = 0x7f010035;

    public static int slide_out_right = 0x7f010036;
  }

  public static final class attr {
    private attr() {}

    public static int interactive = 0x7f040325;

    public static int scaleMode = 0x7f04048c;

    public static int showThumb = 0x7f0404b0;

    public static int srcLeft = 0x7f0404cd;

    public static int srcRight = 0x7f0404ce;
  }

  public static final class bool {
    private bool() {}

    public static int share_compact_buttons = 0x7f050006;
  }

  public static final class color {
    private color() {}

    public static int accent_1a = 0x7f060019;

    public static int accent_2a = 0x7f06001a;

    public static int accent_2d = 0x7f06001b;

    public static int additional_1a = 0x7f06001e;

    public static int additional_1b = 0x7f06001f;

    public static int black = 0x7f060048;

    public static int color_preview_border = 0x7f060061;

    public static int color_preview_popup = 0x7f060062;

    public static int demo = 0x7f06007f;

    public static int facebook_a = 0x7f0600b9;

    public static int facebook_d = 0x7f0600ba;

    public static int instagram_d = 0x7f0600d2;

    public static int main_1a = 0x7f06026f;

    public static int main_1c = 0x7f060270;

    public static int main_1d = 0x7f060271;

    public static int main_1e = 0x7f060272;

    public static int main_2a = 0x7f060273;

    public static int main_2b = 0x7f060274;

    public static int main_2c = 0x7f060275;

    public static int main_2d = 0x7f060276;

    public static int main_2e = 0x7f060277;

    public static int whatsapp_a = 0x7f0603dd;

    public static int whatsapp_d = 0x7f0603de;
  }

  public static final class dimen {
    private dimen() {}

    public static int ad_banner_height = 0x7f070051;

    public static int ads_marginHorizontal = 0x7f070052;

    public static int appbar_button_margin = 0x7f070076;

    public static int appbar_height = 0x7f070077;

    public static int appbar_title_margin = 0x7f070078;

    public static int button_height = 0x7f070087;

    public static int content_margin = 0x7f0700a3;

    public static int gallery_list_interval = 0x7f0700df;

    public static int home_button_interval = 0x7f0700e7;

    public static int home_button_marginBottom = 0x7f0700e8;

    public static int home_button_marginHorizontal = 0x7f0700e9;

    public static int home_label_marginBottom = 0x7f0700ea;

    public static int home_logo_margin = 0x7f0700eb;

    public static int onboarding_button_marginBottom = 0x7f070393;

    public static int onboarding_label_marginBottom = 0x7f070394;

    public static int onboarding_label_marginHorizontal = 0x7f070395;

    public static int permission_button_marginTop = 0x7f070396;

    public static int permission_message_marginTop = 0x7f070397;

    public static int preview_item_size = 0x7f070398;

    public static int preview_label_marginTop = 0x7f070399;

    public static int preview_list_height = 0x7f07039a;

    public static int preview_list_interval = 0x7f07039b;

    public static int preview_list_paddingVertical = 0x7f07039c;

    public static int preview_progress_marginHorizontal = 0x7f07039d;

    public static int preview_sharePopup_width = 0x7f07039e;

    public static int preview_title_margin = 0x7f07039f;

    public static int settings_iconPadding = 0x7f0703a0;

    public static int share_buttonCompact_cornerRadius = 0x7f0703a1;

    public static int share_buttons_height = 0x7f0703a2;

    public static int share_list_interval = 0x7f0703a3;

    public static int share_savedPopup_size = 0x7f0703a4;

    public static int splitImageView_divider_width = 0x7f0703ac;

    public static int splitImageView_thumb_height = 0x7f0703ad;

    public static int splitImageView_thumb_width = 0x7f0703ae;

    public static int text_body1_size = 0x7f0703b3;

    public static int text_body2_size = 0x7f0703b4;

    public static int text_button_size = 0x7f0703b5;

    public static int text_button_size_small = 0x7f0703b6;

    public static int text_caption1_size = 0x7f0703b7;

    public static int text_caption2_size = 0x7f0703b8;

    public static int text_title1_size = 0x7f0703ba;

    public static int text_title2_size = 0x7f0703bb;

    public static int text_title3_size = 0x7f0703bc;

    public static int text_title4_size = 0x7f0703bd;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_app = 0x7f08010e;

    public static int bg_button_ads = 0x7f08010f;

    public static int bg_button_ads_light = 0x7f080110;

    public static int bg_dialog_ads = 0x7f080112;

    public static int bg_gallery_thumbnail = 0x7f080113;

    public static int bg_label_pro = 0x7f080117;

    public static int bg_popup_saved = 0x7f080118;

    public static int bg_popup_share = 0x7f080119;

    public static int bg_preview = 0x7f08011a;

    public static int bg_splash = 0x7f08011b;

    public static int ic_arrow_left = 0x7f08017b;

    public static int ic_arrow_right = 0x7f08017c;

    public static int ic_batch = 0x7f08017d;

    public static int ic_bin = 0x7f08017e;

    public static int ic_camera = 0x7f080185;

    public static int ic_checkbox = 0x7f080186;

    public static int ic_checkbox_checked = 0x7f080187;

    public static int ic_checkbox_unchecked = 0x7f080188;

    public static int ic_chevron = 0x7f080189;

    public static int ic_chevron_folder = 0x7f08018a;

    public static int ic_close = 0x7f08018d;

    public static int ic_delete = 0x7f08018e;

    public static int ic_done = 0x7f08018f;

    public static int ic_enhance = 0x7f080190;

    public static int ic_flash = 0x7f080191;

    public static int ic_flash_auto = 0x7f080192;

    public static int ic_flash_off = 0x7f080193;

    public static int ic_flashlight = 0x7f080194;

    public static int ic_home = 0x7f080195;

    public static int ic_instagram = 0x7f080196;

    public static int ic_launcher_foreground = 0x7f080198;

    public static int ic_logo = 0x7f080199;

    public static int ic_mail = 0x7f08019d;

    public static int ic_retry = 0x7f0801a4;

    public static int ic_settings = 0x7f0801a6;

    public static int ic_share = 0x7f0801a7;

    public static int ic_share_facebook = 0x7f0801a8;

    public static int ic_share_instagram = 0x7f0801a9;

    public static int ic_share_more = 0x7f0801aa;

    public static int ic_share_whatsapp = 0x7f0801ab;

    public static int ic_shutter = 0x7f0801ac;

    public static int ic_splash = 0x7f0801ad;

    public static int ic_splitimageview_thumb = 0x7f0801ae;

    public static int ic_star = 0x7f0801af;

    public static int ic_subscription = 0x7f0801b0;

    public static int ic_switch = 0x7f0801b1;

    public static int img_burst = 0x7f0801b3;

    public static int img_home = 0x7f0801b4;

    public static int img_onboarding_hr = 0x7f0801b5;

    public static int img_onboarding_lr = 0x7f0801b6;

    public static int img_splash = 0x7f0801b7;

    public static int img_star = 0x7f0801b8;

    public static int overlay_preview = 0x7f080299;
  }

  public static final class font {
    private font() {}

    public static int agenda_bold = 0x7f090000;

    public static int noto_sans_bold = 0x7f090001;

    public static int noto_sans_regular = 0x7f090002;
  }

  public static final class id {
    private id() {}

    public static int background = 0x7f0a00a8;

    public static int bounds_preview = 0x7f0a00bb;

    public static int btn_ads = 0x7f0a00c2;

    public static int btn_back = 0x7f0a00c3;

    public static int btn_batch = 0x7f0a00c4;

    public static int btn_camera = 0x7f0a00c5;

    public static int btn_close = 0x7f0a00c6;

    public static int btn_enhance = 0x7f0a00c7;

    public static int btn_exclude = 0x7f0a00c8;

    public static int btn_facebook = 0x7f0a00c9;

    public static int btn_feedback = 0x7f0a00ca;

    public static int btn_flash = 0x7f0a00cb;

    public static int btn_folder = 0x7f0a00cc;

    public static int btn_follow = 0x7f0a00cd;

    public static int btn_home = 0x7f0a00ce;

    public static int btn_instagram = 0x7f0a00cf;

    public static int btn_more = 0x7f0a00d0;

    public static int btn_next = 0x7f0a00d1;

    public static int btn_permission = 0x7f0a00d2;

    public static int btn_pro = 0x7f0a00d3;

    public static int btn_proceed = 0x7f0a00d4;

    public static int btn_rate = 0x7f0a00d5;

    public static int btn_retry = 0x7f0a00d6;

    public static int btn_review = 0x7f0a00d7;

    public static int btn_settings = 0x7f0a00d8;

    public static int btn_share = 0x7f0a00d9;

    public static int btn_share_all = 0x7f0a00da;

    public static int btn_shutter = 0x7f0a00db;

    public static int btn_skip = 0x7f0a00dc;

    public static int btn_subscribe = 0x7f0a00dd;

    public static int btn_subscription = 0x7f0a00de;

    public static int btn_whatsapp = 0x7f0a00df;

    public static int centerCrop = 0x7f0a00e8;

    public static int centerInside = 0x7f0a00e9;

    public static int group_camera = 0x7f0a0186;

    public static int group_permission = 0x7f0a0188;

    public static int group_processing = 0x7f0a0189;

    public static int icon_status = 0x7f0a01b5;

    public static int image = 0x7f0a01b9;

    public static int image_burst = 0x7f0a01bb;

    public static int image_preview = 0x7f0a01bc;

    public static int image_share = 0x7f0a01bd;

    public static int image_star = 0x7f0a01be;

    public static int label = 0x7f0a01db;

    public static int label_ads = 0x7f0a01dc;

    public static int label_message = 0x7f0a01dd;

    public static int label_pro = 0x7f0a01de;

    public static int label_title = 0x7f0a01df;

    public static int layout_app = 0x7f0a01e3;

    public static int layout_banner = 0x7f0a01e4;

    public static int layout_batch = 0x7f0a01e5;

    public static int layout_buttons = 0x7f0a01e6;

    public static int layout_toolbar = 0x7f0a01e7;

    public static int list_batch = 0x7f0a01f3;

    public static int list_gallery = 0x7f0a01f4;

    public static int list_preview = 0x7f0a01f6;

    public static int list_share = 0x7f0a01f7;

    public static int overlay_navigation = 0x7f0a02fd;

    public static int overlay_processing = 0x7f0a02fe;

    public static int preview = 0x7f0a0317;

    public static int preview_background = 0x7f0a0318;

    public static int pro_label = 0x7f0a031c;

    public static int progress = 0x7f0a031d;

    public static int progress_processing = 0x7f0a0321;

    public static int space_navigation = 0x7f0a036d;

    public static int split_view = 0x7f0a0374;

    public static int text_ads = 0x7f0a03a7;

    public static int text_count = 0x7f0a03a8;

    public static int text_name = 0x7f0a03ac;

    public static int text_privacy = 0x7f0a03ad;

    public static int text_pro = 0x7f0a03ae;

    public static int text_processing = 0x7f0a03af;

    public static int text_title = 0x7f0a03b0;

    public static int timer = 0x7f0a03b9;
  }

  public static final class integer {
    private integer() {}

    public static int app_dimAmount = 0x7f0b0005;

    public static int gallery_span_count = 0x7f0b000e;

    public static int transition_anim_duration = 0x7f0b004d;

    public static int transition_fade_out_anim_duration = 0x7f0b004e;
  }

  public static final class layout {
    private layout() {}

    public static int activity_app = 0x7f0d001c;

    public static int dialog_ads = 0x7f0d004d;

    public static int dialog_rate = 0x7f0d004e;

    public static int dialog_settings = 0x7f0d004f;

    public static int fragment_camera = 0x7f0d0055;

    public static int fragment_gallery = 0x7f0d0056;

    public static int fragment_home = 0x7f0d0057;

    public static int fragment_onboarding = 0x7f0d0058;

    public static int fragment_preview = 0x7f0d0059;

    public static int fragment_share = 0x7f0d005a;

    public static int item_banner_padding = 0x7f0d0066;

    public static int item_batch_image = 0x7f0d0067;

    public static int item_batch_placeholder = 0x7f0d0068;

    public static int item_gallery_folder = 0x7f0d0069;

    public static int item_gallery_image = 0x7f0d006a;

    public static int item_gallery_scroll_fix = 0x7f0d006b;

    public static int item_preview_image = 0x7f0d006c;

    public static int item_share_image = 0x7f0d006d;

    public static int layout_gallery_batch = 0x7f0d006e;

    public static int popup_free_enhancements_limit = 0x7f0d00f1;

    public static int popup_saved = 0x7f0d00f2;

    public static int popup_share = 0x7f0d00f3;

    public static int view_mwm_onboarding = 0x7f0d00ff;

    public static int view_mwm_paywall = 0x7f0d0100;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_round = 0x7f100001;
  }

  public static final class plurals {
    private plurals() {}

    public static int gallery_folder_count = 0x7f110002;
  }

  public static final class string {
    private string() {}

    public static int ads_ads_description = 0x7f13001d;

    public static int ads_ads_enhance = 0x7f13001e;

    public static int ads_ads_save = 0x7f13001f;

    public static int ads_cdesc_close = 0x7f130020;

    public static int ads_pro_description = 0x7f130021;

    public static int ads_pro_enhance = 0x7f130022;

    public static int ads_pro_save = 0x7f130023;

    public static int app_name = 0x7f13005b;

    public static int camera_cdesc_back = 0x7f13008b;

    public static int camera_cdesc_flash = 0x7f13008c;

    public static int camera_cdesc_shutter = 0x7f13008d;

    public static int camera_cdesc_switch = 0x7f13008e;

    public static int camera_error = 0x7f13008f;

    public static int camera_permission_button = 0x7f130090;

    public static int camera_permission_message = 0x7f130091;

    public static int camera_permission_title = 0x7f130092;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f13009a;

    public static int default_web_client_id = 0x7f1300c6;

    public static int error_no_browser = 0x7f1300fb;

    public static int error_no_email_client = 0x7f1300fc;

    public static int free_enhancements_button_skip = 0x7f130103;

    public static int free_enhancements_button_subscribe = 0x7f130104;

    public static int free_enhancements_limit_text = 0x7f130105;

    public static int free_enhancements_timer_format = 0x7f130106;

    public static int gallery_batch_counter = 0x7f130107;

    public static int gallery_batch_placeholder = 0x7f130108;

    public static int gallery_cdesc_back = 0x7f130109;

    public static int gallery_cdesc_camera = 0x7f13010a;

    public static int gallery_cdesc_next = 0x7f13010b;

    public static int gallery_cdesc_remove = 0x7f13010c;

    public static int gallery_error = 0x7f13010d;

    public static int gallery_folder_recent = 0x7f13010e;

    public static int gallery_permission_button = 0x7f13010f;

    public static int gallery_permission_message = 0x7f130110;

    public static int gallery_permission_title = 0x7f130111;

    public static int gallery_popup_share = 0x7f130112;

    public static int gallery_popup_share_all = 0x7f130113;

    public static int gcm_defaultSenderId = 0x7f130114;

    public static int google_api_key = 0x7f130115;

    public static int google_app_id = 0x7f130116;

    public static int google_crash_reporting_api_key = 0x7f130117;

    public static int google_storage_bucket = 0x7f130118;

    public static int home_btn_batch = 0x7f13011a;

    public static int home_btn_enhance = 0x7f13011b;

    public static int home_cdesc_settings = 0x7f13011c;

    public static int home_cdesc_subscription = 0x7f13011d;

    public static int home_label = 0x7f13011e;

    public static int label_pro = 0x7f130127;

    public static int link_privacy = 0x7f130128;

    public static int link_terms = 0x7f130129;

    public static int onboarding_button = 0x7f1301bc;

    public static int onboarding_label = 0x7f1301bd;

    public static int preview_cdesc_back = 0x7f1301c3;

    public static int preview_cdesc_retry = 0x7f1301c4;

    public static int preview_cdesc_share = 0x7f1301c5;

    public static int preview_processing_button = 0x7f1301c6;

    public static int preview_processing_error = 0x7f1301c7;

    public static int preview_processing_label = 0x7f1301c8;

    public static int preview_processing_label_subscribed = 0x7f1301c9;

    public static int preview_share = 0x7f1301ca;

    public static int preview_share_all = 0x7f1301cb;

    public static int preview_title = 0x7f1301cc;

    public static int project_id = 0x7f1301cd;

    public static int rate_button = 0x7f1301ce;

    public static int rate_message = 0x7f1301cf;

    public static int rate_title = 0x7f1301d0;

    public static int settings_device_info = 0x7f1301dc;

    public static int settings_email_address = 0x7f1301dd;

    public static int settings_email_subject = 0x7f1301de;

    public static int settings_feedback = 0x7f1301df;

    public static int settings_follow = 0x7f1301e0;

    public static int settings_privacy = 0x7f1301e1;

    public static int settings_privacy_terms = 0x7f1301e2;

    public static int settings_review = 0x7f1301e3;

    public static int settings_subscribe = 0x7f1301e4;

    public static int settings_terms = 0x7f1301e5;

    public static int share_cdesc_back = 0x7f1301e6;

    public static int share_cdesc_home = 0x7f1301e7;

    public static int share_no_app = 0x7f1301e8;

    public static int share_no_permission = 0x7f1301e9;

    public static int share_save_error = 0x7f1301ea;

    public static int share_save_success = 0x7f1301eb;

    public static int share_target_facebook = 0x7f1301ec;

    public static int share_target_instagram = 0x7f1301ed;

    public static int share_target_more = 0x7f1301ee;

    public static int share_target_whatsapp = 0x7f1301ef;

    public static int share_title = 0x7f1301f0;

    public static int share_title_batch = 0x7f1301f1;

    public static int share_with = 0x7f1301f2;
  }

  public static final class style {
    private style() {}

    public static int AdContainer = 0x7f140000;

    public static int AdsButton = 0x7f140001;

    public static int AdsButton_Text = 0x7f140002;

    public static int AdsButton_Text_Description = 0x7f140003;

    public static int AdsButton_Text_Title = 0x7f140004;

    public static int AdsButton_Wrap = 0x7f140005;

    public static int BottomSheetDialogAnimation = 0x7f140149;

    public static int Button = 0x7f14014a;

    public static int Button_App = 0x7f14014b;

    public static int Button_App_SmallText = 0x7f14014c;

    public static int Button_Home = 0x7f14014d;

    public static int CameraButton = 0x7f14014e;

    public static int LabelPro = 0x7f140153;

    public static int NavigationButton = 0x7f140179;

    public static int NavigationButton_Accent = 0x7f14017a;

    public static int NavigationButton_Dark = 0x7f14017b;

    public static int NavigationButton_Light = 0x7f14017c;

    public static int PopupAnimation = 0x7f14018b;

    public static int ProcessingProgress = 0x7f14018c;

    public static int ShareButton = 0x7f1401d9;

    public static int Text = 0x7f1401db;

    public static int TextButton = 0x7f14026a;

    public static int TextButton_PopUp = 0x7f14026b;

    public static int TextButton_Setting = 0x7f14026c;

    public static int Text_Body = 0x7f1401dc;

    public static int Text_Body_1 = 0x7f1401dd;

    public static int Text_Body_2 = 0x7f1401de;

    public static int Text_Body_2_A = 0x7f1401df;

    public static int Text_Body_2_D = 0x7f1401e0;

    public static int Text_Button = 0x7f1401e1;

    public static int Text_Button_SmallText = 0x7f1401e2;

    public static int Text_Caption = 0x7f1401e3;

    public static int Text_Caption_1 = 0x7f1401e4;

    public static int Text_Caption_2 = 0x7f1401e5;

    public static int Text_Title = 0x7f1401e6;

    public static int Text_Title_1 = 0x7f1401e7;

    public static int Text_Title_1_A = 0x7f1401e8;

    public static int Text_Title_1_D = 0x7f1401e9;

    public static int Text_Title_2 = 0x7f1401ea;

    public static int Text_Title_3 = 0x7f1401eb;

    public static int Text_Title_4 = 0x7f1401ec;

    public static int ThemeOverlay_BottomSheetDialog = 0x7f1402e8;

    public static int ThemeOverlay_BottomSheetDialog_Implementation = 0x7f1402e9;

    public static int Theme_Citrus = 0x7f140285;

    public static int Theme_Citrus_App = 0x7f140286;

    public static int Theme_Citrus_MwmProxy = 0x7f140287;

    public static int Theme_Citrus_MwmProxy_Implementation = 0x7f140288;

    public static int Theme_Citrus_Splash = 0x7f140289;

    public static int Theme_Dialog_Ads = 0x7f140290;

    public static int TopSettingsButtonShapeAppearance = 0x7f140350;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] SplitImageView = { 0x7f040325, 0x7f04048c, 0x7f0404b0, 0x7f0404cd, 0x7f0404ce };

    public static int SplitImageView_interactive = 0;

    public static int SplitImageView_scaleMode = 1;

    public static int SplitImageView_showThumb = 2;

    public static int SplitImageView_srcLeft = 3;

    public static int SplitImageView_srcRight = 4;
  }

  public static final class xml {
    private xml() {}

    public static int file_storage_paths = 0x7f160001;
  }
}
