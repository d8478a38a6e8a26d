/*
 * Holds a flat table of named int identifiers in the nested class Ids. No methods, mutable state
 * or call order are involved. The 495 fields take the 495 values from 0x7f090000 to 0x7f0901ee,
 * and all of them share the upper sixteen bits 0x7f09. Values step up by one per field and follow
 * the byte order of the names, which matches declaration order except for one swapped pair near
 * the end. Most fields are compile-time constants set at declaration, while 155 are blank finals
 * set in the closing static block, and that split decides where callers may use them.
 */
package unnamed;

/**
 * AppResources declares no fields or methods of its own and only nests Ids; being final it cannot
 * be subclassed, so callers reach the table as AppResources.Ids or by importing Ids.
 */
public final class AppResources {

    /**
     * Ids has no instance members and is used only through its static fields. As a static nested
     * class it is initialized on its own, the first time code reads one of its blank finals.
     * Reading a constant such as ALT does not trigger that, because Java copies a constant
     * variable's value into the reading class when that class is compiled.
     */
    public static final class Ids {
        /**
         * ALT opens the range at 0x7f090000, which is 2131296256 in decimal; wrap_content, 494
         * higher, is 2131296750. Both sit below Integer.MAX_VALUE (2147483647), so no value here
         * turns negative when printed, compared or stored in an int.
         */
        public static final int ALT = 0x7f090000;

        /**
         * Order follows the byte values of the names, so uppercase sorts before lowercase: CTRL
         * (0x01) precedes ChasingDots (0x02) because 'T' is 0x54 and 'h' is 0x68. Adding a field
         * in its sorted place while keeping values contiguous would raise the value of each field
         * after it by one.
         */
        public static final int CTRL = 0x7f090001;

        public static final int ChasingDots = 0x7f090002;

        public static final int Circle = 0x7f090003;

        public static final int CubeGrid = 0x7f090004;

        public static final int DoubleBounce = 0x7f090005;

        /**
         * FILL here (0x06) and the lowercase fill further down (0x72) are separate fields, since
         * Java names are case sensitive. Using one where the other was meant still compiles but
         * yields a value 0x6c (108) away.
         */
        public static final int FILL = 0x7f090006;

        public static final int FUNCTION = 0x7f090007;

        public static final int FadingCircle = 0x7f090008;

        public static final int FoldingCube = 0x7f090009;

        public static final int META = 0x7f09000a;

        /**
         * MultiplePulse (0x0b) precedes MultiplePulseRing (0x0c), and Pulse (0x0d) precedes
         * PulseRing (0x0e): a name that is a prefix of another takes the lower value.
         */
        public static final int MultiplePulse = 0x7f09000b;

        public static final int MultiplePulseRing = 0x7f09000c;

        public static final int Pulse = 0x7f09000d;

        public static final int PulseRing = 0x7f09000e;

        public static final int RotatingCircle = 0x7f09000f;

        public static final int RotatingPlane = 0x7f090010;

        /**
         * SHIFT (0x11), STROKE (0x12) and SYM (0x13) are ordered by their second letters, 'H'
         * (0x48), 'T' (0x54) and 'Y' (0x59).
         */
        public static final int SHIFT = 0x7f090011;

        public static final int STROKE = 0x7f090012;

        public static final int SYM = 0x7f090013;

        public static final int ThreeBounce = 0x7f090014;

        public static final int WanderingCubes = 0x7f090015;

        public static final int Wave = 0x7f090016;

        /**
         * acc starts the lowercase names at offset 0x17; the 23 fields before it, offsets 0x00 to
         * 0x16, all begin with an uppercase letter.
         */
        public static final int acc = 0x7f090017;

        public static final int action_bar = 0x7f090018;

        /**
         * action_bar (0x18) precedes action_bar_activity_content (0x19) by the prefix rule.
         * Likewise action_text (0x28) comes before actions (0x29) because '_' (0x5f) is lower than
         * 's' (0x73).
         */
        public static final int action_bar_activity_content = 0x7f090019;

        public static final int action_bar_container = 0x7f09001a;

        public static final int action_bar_root = 0x7f09001b;

        public static final int action_bar_spinner = 0x7f09001c;

        public static final int action_bar_subtitle = 0x7f09001d;

        public static final int action_bar_title = 0x7f09001e;

        public static final int action_container = 0x7f09001f;

        public static final int action_context_bar = 0x7f090020;

        public static final int action_divider = 0x7f090021;

        public static final int action_image = 0x7f090022;

        public static final int action_menu_divider = 0x7f090023;

        public static final int action_menu_presenter = 0x7f090024;

        public static final int action_mode_bar = 0x7f090025;

        public static final int action_mode_bar_stub = 0x7f090026;

        public static final int action_mode_close_button = 0x7f090027;

        public static final int action_text = 0x7f090028;

        public static final int actions = 0x7f090029;

        public static final int activity_chooser_view_content = 0x7f09002a;

        public static final int add = 0x7f09002b;

        public static final int adjust_height = 0x7f09002c;

        public static final int adjust_width = 0x7f09002d;

        public static final int alertTitle = 0x7f09002e;

        /**
         * all (0x2f) and always (0x30) follow the same prefix rule, so a shorter name can be found
         * one step below the longer names that extend it.
         */
        public static final int all = 0x7f09002f;

        public static final int always = 0x7f090030;

        public static final int amc = 0x7f090031;

        /**
         * appbarFacebook keeps an uppercase letter mid-name, but only the first differing
         * character decides its place. It sits at 0x32 between amc (0x31) and async (0x33), since
         * 'p' lies between 'm' and 's'.
         */
        public static final int appbarFacebook = 0x7f090032;

        public static final int async = 0x7f090033;

        public static final int auto = 0x7f090034;

        public static final int back = 0x7f090035;

        public static final int barrier = 0x7f090036;

        public static final int beginning = 0x7f090037;

        public static final int blocking = 0x7f090038;

        public static final int bod = 0x7f090039;

        public static final int bottom = 0x7f09003a;

        public static final int browser_actions_header_text = 0x7f09003b;

        public static final int browser_actions_menu_item_icon = 0x7f09003c;

        public static final int browser_actions_menu_item_text = 0x7f09003d;

        public static final int browser_actions_menu_items = 0x7f09003e;

        /**
         * browser_actions_menu_view at 0x7f09003f is the last value before the first blank final;
         * btnAudioDown continues the sequence at 0x7f090040 from the static block.
         */
        public static final int browser_actions_menu_view = 0x7f09003f;

        /**
         * btnAudioDown gets its value only from the static block, so callers read it at run time.
         * It cannot serve as a switch case label or an annotation element value, because both
         * require a constant expression.
         */
        public static final int btnAudioDown;

        public static final int btnBrowsefb;

        public static final int btnCheckPer;

        public static final int btnDownload;

        public static final int btnHDDown;

        /**
         * btnNotFound (0x45) is a constant between the blank finals btnHDDown (0x44) and btnPlay
         * (0x46), so the sequence stays contiguous across both styles of assignment. A switch case
         * on Ids.btnNotFound compiles, while one on Ids.btnPlay is rejected.
         */
        public static final int btnNotFound = 0x7f090045;

        public static final int btnPlay;

        public static final int btnSDDown;

        public static final int btnStop;

        public static final int btnWatchVideo;

        /**
         * buttonPanel resumes constant values at 0x4a right after btnWatchVideo's 0x49. Nothing in
         * a value shows which style its field uses, so check the declaration before using a field
         * as a constant.
         */
        public static final int buttonPanel = 0x7f09004a;

        public static final int center = 0x7f09004b;

        public static final int center_horizontal = 0x7f09004c;

        public static final int center_vertical = 0x7f09004d;

        public static final int chains = 0x7f09004e;

        public static final int checkbox = 0x7f09004f;

        public static final int chronometer = 0x7f090050;

        public static final int clip_horizontal = 0x7f090051;

        public static final int clip_vertical = 0x7f090052;

        public static final int collapseActionView = 0x7f090053;

        public static final int color = 0x7f090054;

        public static final int container = 0x7f090055;

        public static final int content = 0x7f090056;

        public static final int contentPanel = 0x7f090057;

        public static final int content_view = 0x7f090058;

        public static final int coordinator = 0x7f090059;

        public static final int cta = 0x7f09005a;

        public static final int custom = 0x7f09005b;

        public static final int customPanel = 0x7f09005c;

        public static final int dark = 0x7f09005d;

        public static final int decor_content_parent = 0x7f09005e;

        public static final int default_activity_button = 0x7f09005f;

        public static final int design_bottom_sheet = 0x7f090060;

        public static final int design_menu_item_action_area = 0x7f090061;

        public static final int design_menu_item_action_area_stub = 0x7f090062;

        public static final int design_menu_item_text = 0x7f090063;

        public static final int design_navigation_view = 0x7f090064;

        public static final int dimensions = 0x7f090065;

        public static final int direct = 0x7f090066;

        public static final int disableHome = 0x7f090067;

        public static final int drop = 0x7f090068;

        public static final int edit_query = 0x7f090069;

        /**
         * edtRname and edtUrls get 0x6a and 0x6b in the static block. Any blank final must receive
         * exactly one assignment there, because Java rejects a static final field left unassigned
         * or assigned twice.
         */
        public static final int edtRname;

        public static final int edtUrls;

        public static final int end = 0x7f09006c;

        public static final int enterAlways = 0x7f09006d;

        public static final int enterAlwaysCollapsed = 0x7f09006e;

        public static final int exitUntilCollapsed = 0x7f09006f;

        public static final int expand_activities_button = 0x7f090070;

        public static final int expanded_menu = 0x7f090071;

        /**
         * fill (0x72), fill_horizontal (0x73), fill_vertical (0x74) and filled (0x75) show '_'
         * sorting before lowercase letters: after the shared fill, '_' (0x5f) beats 'e' (0x65).
         */
        public static final int fill = 0x7f090072;

        public static final int fill_horizontal = 0x7f090073;

        public static final int fill_vertical = 0x7f090074;

        public static final int filled = 0x7f090075;

        public static final int fixed = 0x7f090076;

        public static final int forever = 0x7f090077;

        public static final int ghost_view = 0x7f090078;

        public static final int glide_custom_view_target_tag = 0x7f090079;

        public static final int gone = 0x7f09007a;

        public static final int group = 0x7f09007b;

        public static final int group_divider = 0x7f09007c;

        public static final int groups = 0x7f09007d;

        public static final int home = 0x7f09007e;

        public static final int homeAsUp = 0x7f09007f;

        public static final int horizontal = 0x7f090080;

        /**
         * howto (0x81) comes after horizontal (0x80) because, after the shared "ho", 'w' (0x77) is
         * above 'r' (0x72). Its value comes from the static block.
         */
        public static final int howto;

        public static final int icc = 0x7f090082;

        public static final int icon = 0x7f090083;

        public static final int icon_group = 0x7f090084;

        public static final int icon_only = 0x7f090085;

        public static final int ifRoom = 0x7f090086;

        public static final int image = 0x7f090087;

        /**
         * imbClose through imbPrer hold 0x88 to 0x8b, all from the static block. Their neighbours
         * image (0x87) and imgAudio (0x8c) show that 'b' before 'g' puts the imb names ahead of
         * the img ones.
         */
        public static final int imbClose;

        public static final int imbHomeFB;

        public static final int imbNext;

        public static final int imbPrer;

        public static final int imgAudio;

        public static final int imgBack;

        public static final int imgBgAds;

        public static final int imgCloseAds;

        public static final int imgDetail;

        public static final int imgErr;

        public static final int imgFaceBook;

        /**
         * imgIcLoad, imgIcLoadAudio and imgIcLoadHD take 0x93, 0x94 and 0x95 by the prefix rule;
         * 'A' (0x41) sorts before 'H' (0x48).
         */
        public static final int imgIcLoad;

        public static final int imgIcLoadAudio;

        public static final int imgIcLoadHD;

        /**
         * imgIcpermossions is the only constant among its neighbours: imgIcLoadHD is 0x95 and
         * imgIntro1 is 0x97, so it fills 0x96. Its lowercase 'p' places it after the imgIcLoad
         * names, whose 'L' is lower.
         */
        public static final int imgIcpermossions = 0x7f090096;

        public static final int imgIntro1;

        public static final int imgIntro2;

        public static final int imgLockHD;

        public static final int imgLogo;

        public static final int imgPaste;

        public static final int imgProgress;

        public static final int imgRate;

        public static final int imgShadow;

        public static final int imgShadowIcc;

        public static final int imgStart;

        public static final int imgThumb;

        public static final int imgThumbAudio;

        public static final int imgThumbnai;

        /**
         * imgThumbs (0xa4) is a constant while imgThumbnai (0xa3) is not. Changing imgThumbs
         * requires recompiling every class that reads it, since its value is copied into them;
         * imgThumbnai is read at run time.
         */
        public static final int imgThumbs = 0x7f0900a4;

        public static final int imgToas;

        public static final int imgVideo;

        /**
         * img_logo (0xa7) follows imgVideo (0xa6) because '_' (0x5f) sorts above the uppercase 'V'
         * (0x56) but below lowercase letters. img_refresh (0xa8) and imvBg (0xa9) follow it.
         */
        public static final int img_logo = 0x7f0900a7;

        public static final int img_refresh;

        public static final int imvBg;

        public static final int info = 0x7f0900aa;

        public static final int invisible = 0x7f0900ab;

        public static final int italic = 0x7f0900ac;

        public static final int item_touch_helper_previous_elevation = 0x7f0900ad;

        public static final int iv_background = 0x7f0900ae;

        public static final int iv_item_view_pager = 0x7f0900af;

        public static final int labeled = 0x7f0900b0;

        public static final int largeLabel = 0x7f0900b1;

        public static final int layout = 0x7f0900b2;

        public static final int layout_ad_container;

        public static final int layout_bottom = 0x7f0900b4;

        /**
         * layout_pro_1 to layout_pro_6 run from 0xb5 to 0xba and tv_pro_1 to tv_pro_6 from 0x198
         * to 0x19d, so each tv_pro_n equals layout_pro_n plus 0xe3. That offset lasts only while
         * no field is added between the two runs, so each should be read by name.
         */
        public static final int layout_pro_1 = 0x7f0900b5;

        public static final int layout_pro_2 = 0x7f0900b6;

        public static final int layout_pro_3 = 0x7f0900b7;

        public static final int layout_pro_4 = 0x7f0900b8;

        public static final int layout_pro_5 = 0x7f0900b9;

        public static final int layout_pro_6 = 0x7f0900ba;

        public static final int left = 0x7f0900bb;

        public static final int light = 0x7f0900bc;

        /**
         * line1 is 0xbd and line3 is 0xbe: a gap in the numbering of names leaves no gap in the
         * values.
         */
        public static final int line1 = 0x7f0900bd;

        public static final int line3 = 0x7f0900be;

        public static final int list = 0x7f0900bf;

        public static final int listMode = 0x7f0900c0;

        public static final int list_item = 0x7f0900c1;

        public static final int llAbout;

        public static final int llBack;

        public static final int llHowToUse;

        public static final int llLink = 0x7f0900c5;

        public static final int llNext;

        public static final int llNumber2 = 0x7f0900c7;

        public static final int llOr = 0x7f0900c8;

        public static final int llOther;

        public static final int llRname = 0x7f0900ca;

        public static final int llShare;

        public static final int llView;

        /**
         * ll_row1 (0xcd) and ll_row2 (0xce) come right after llView (0xcc), because '_' sorts
         * above the uppercase 'V'.
         */
        public static final int ll_row1 = 0x7f0900cd;

        public static final int ll_row2 = 0x7f0900ce;

        public static final int llskeebar = 0x7f0900cf;

        public static final int lottie_layer_name = 0x7f0900d0;

        public static final int ltADS;

        public static final int masked = 0x7f0900d2;

        public static final int message = 0x7f0900d3;

        public static final int middle = 0x7f0900d4;

        public static final int mini = 0x7f0900d5;

        public static final int mtrl_child_content_container = 0x7f0900d6;

        public static final int mtrl_internal_children_alpha_tag = 0x7f0900d7;

        public static final int multiply = 0x7f0900d8;

        public static final int navigation_header_container = 0x7f0900d9;

        public static final int never = 0x7f0900da;

        public static final int noData = 0x7f0900db;

        public static final int none = 0x7f0900dc;

        public static final int normal = 0x7f0900dd;

        public static final int notification_background = 0x7f0900de;

        public static final int notification_main_column = 0x7f0900df;

        /**
         * notification_main_column (0xdf) precedes notification_main_column_container (0xe0) by
         * the prefix rule.
         */
        public static final int notification_main_column_container = 0x7f0900e0;

        public static final int off = 0x7f0900e1;

        public static final int on = 0x7f0900e2;

        public static final int outline = 0x7f0900e3;

        public static final int packed = 0x7f0900e4;

        public static final int pageIndicatorView;

        public static final int parallax = 0x7f0900e6;

        public static final int parent = 0x7f0900e7;

        public static final int parentPanel = 0x7f0900e8;

        public static final int parent_matrix = 0x7f0900e9;

        public static final int percent = 0x7f0900ea;

        /**
         * pgDownload (0xeb) is a constant and pgDownloadPl (0xec), one above it by the prefix
         * rule, is assigned in the static block. Names that extend each other can differ in
         * whether a switch may use them.
         */
        public static final int pgDownload = 0x7f0900eb;

        public static final int pgDownloadPl;

        public static final int pin = 0x7f0900ed;

        public static final int prLoadApi;

        public static final int progressBar = 0x7f0900ef;

        public static final int progress_circular = 0x7f0900f0;

        public static final int progress_horizontal = 0x7f0900f1;

        /**
         * raFeedback1 to raFeedback6 take 0xf2 to 0xf7 in the static block, consecutive like their
         * names. radio follows at 0xf8 because 'F' (0x46) sorts before 'd' (0x64).
         */
        public static final int raFeedback1;

        public static final int raFeedback2;

        public static final int raFeedback3;

        public static final int raFeedback4;

        public static final int raFeedback5;

        public static final int raFeedback6;

        public static final int radio = 0x7f0900f8;

        public static final int rcCloseAds;

        public static final int rcProgressDL;

        public static final int rcTry;

        public static final int rcTryAgain;

        /**
         * rcTryApi (0xfd) and rcVideoApi (0xff) are constants interleaved with the blank finals
         * rcTryAgain (0xfc), rcVideo (0xfe) and rcVideoApis (0x100). Offsets pass 0xff here but
         * stay within the low sixteen bits, which reach only 0x1ee.
         */
        public static final int rcTryApi = 0x7f0900fd;

        public static final int rcVideo;

        public static final int rcVideoApi = 0x7f0900ff;

        public static final int rcVideoApis;

        public static final int rc_playVideo;

        public static final int relativeAudio;

        public static final int relativeHD;

        public static final int relativeIntro = 0x7f090104;

        /**
         * relativeIntro (0x104) and relativeIntros (0x105) are both constants one step apart, so
         * swapping them by mistake compiles silently.
         */
        public static final int relativeIntros = 0x7f090105;

        public static final int relativeSplash = 0x7f090106;

        public static final int relativeWatchVideo = 0x7f090107;

        public static final int restart = 0x7f090108;

        public static final int reverse = 0x7f090109;

        public static final int right = 0x7f09010a;

        public static final int right_icon = 0x7f09010b;

        public static final int right_side = 0x7f09010c;

        public static final int ripDownloading = 0x7f09010d;

        /**
         * ripDownloads through ripWatck hold eleven consecutive values, 0x10e to 0x118, all from
         * the static block. They sit between the constants ripDownloading (0x10d) and ripple
         * (0x119).
         */
        public static final int ripDownloads;

        public static final int ripFeedback;

        public static final int ripHistory;

        public static final int ripNotFount;

        public static final int ripPolicy;

        public static final int ripProgress;

        public static final int ripRate;

        public static final int ripRateNow;

        public static final int ripReport;

        public static final int ripReportPl;

        public static final int ripWatck;

        public static final int ripple = 0x7f090119;

        public static final int rippleApi = 0x7f09011a;

        public static final int rlAds = 0x7f09011b;

        public static final int rlAdsSetting;

        public static final int rlAdsVideoApi = 0x7f09011d;

        public static final int rlBolder;

        public static final int rlDownLoad;

        public static final int rlDownloadAds;

        public static final int rlHd = 0x7f090121;

        public static final int rlHowTo;

        public static final int rlLayoutAds;

        public static final int rlLeft;

        public static final int rlMainNotInternet = 0x7f090125;

        public static final int rlMedia = 0x7f090126;

        public static final int rlPermission;

        public static final int rlPlay;

        public static final int rlRight;

        public static final int rlStartDownload = 0x7f09012a;

        public static final int rlSuccess;

        public static final int rlText;

        public static final int rlTime;

        public static final int rlTitle;

        public static final int rlTouch;

        public static final int rlView;

        public static final int rl_view_pager = 0x7f090131;

        /**
         * roundItem (0x132) and roundItems (0x133) follow the prefix rule and are both constants.
         */
        public static final int roundItem = 0x7f090132;

        public static final int roundItems = 0x7f090133;

        public static final int rpDelete;

        public static final int rpDetail;

        public static final int rpDownload;

        public static final int rpReName;

        public static final int rpReport = 0x7f090138;

        public static final int rpRespost;

        public static final int rpShare;

        public static final int rrImage = 0x7f09013b;

        public static final int save_image_matrix = 0x7f09013c;

        public static final int save_non_transition_alpha = 0x7f09013d;

        public static final int save_scale_type = 0x7f09013e;

        /**
         * sbVideo (0x13f) is a blank final and sbVideoCom (0x140) a constant, so only the latter
         * can label a switch case.
         */
        public static final int sbVideo;

        public static final int sbVideoCom = 0x7f090140;

        public static final int scale = 0x7f090141;

        public static final int scale_down = 0x7f090142;

        public static final int screen = 0x7f090143;

        public static final int scroll = 0x7f090144;

        public static final int scrollIndicatorDown = 0x7f090145;

        public static final int scrollIndicatorUp = 0x7f090146;

        public static final int scrollView = 0x7f090147;

        public static final int scrollable = 0x7f090148;

        public static final int search_badge = 0x7f090149;

        public static final int search_bar = 0x7f09014a;

        public static final int search_button = 0x7f09014b;

        public static final int search_close_btn = 0x7f09014c;

        public static final int search_edit_frame = 0x7f09014d;

        public static final int search_go_btn = 0x7f09014e;

        public static final int search_mag_icon = 0x7f09014f;

        public static final int search_plate = 0x7f090150;

        public static final int search_src_text = 0x7f090151;

        public static final int search_voice_btn = 0x7f090152;

        public static final int select_dialog_listview = 0x7f090153;

        public static final int selected = 0x7f090154;

        public static final int shortcut = 0x7f090155;

        public static final int showCustom = 0x7f090156;

        public static final int showHome = 0x7f090157;

        public static final int showTitle = 0x7f090158;

        public static final int simpleRatingBar;

        public static final int slide = 0x7f09015a;

        public static final int smallLabel = 0x7f09015b;

        public static final int snackbar_action = 0x7f09015c;

        public static final int snackbar_text = 0x7f09015d;

        public static final int snap = 0x7f09015e;

        public static final int snapMargins = 0x7f09015f;

        public static final int soc = 0x7f090160;

        public static final int spacer = 0x7f090161;

        public static final int spinApi = 0x7f090162;

        public static final int spinKit;

        public static final int spinKitAudio;

        public static final int spinKitHD;

        public static final int split_action_bar = 0x7f090166;

        public static final int spread = 0x7f090167;

        public static final int spread_inside = 0x7f090168;

        public static final int src_atop = 0x7f090169;

        public static final int src_in = 0x7f09016a;

        public static final int src_over = 0x7f09016b;

        public static final int standard = 0x7f09016c;

        public static final int start = 0x7f09016d;

        public static final int stretch = 0x7f09016e;

        public static final int submenuarrow = 0x7f09016f;

        public static final int submit_area = 0x7f090170;

        /**
         * swRefresh (0x171) comes from the static block and swRefreshAPI (0x172) is a constant.
         * Any code needing a constant expression must use swRefreshAPI.
         */
        public static final int swRefresh;

        public static final int swRefreshAPI = 0x7f090172;

        public static final int swap = 0x7f090173;

        public static final int tabLayout;

        public static final int tabMode = 0x7f090175;

        public static final int tag_transition_group = 0x7f090176;

        public static final int tag_unhandled_key_event_manager = 0x7f090177;

        public static final int tag_unhandled_key_listeners = 0x7f090178;

        /**
         * text (0x179) is followed by text1 to text3 (0x17a to 0x17c) and then textSpacerNoButtons
         * (0x17d), because digits (0x31 to 0x33) sort below the uppercase 'S' (0x53).
         */
        public static final int text = 0x7f090179;

        public static final int text1 = 0x7f09017a;

        public static final int text2 = 0x7f09017b;

        public static final int text3 = 0x7f09017c;

        public static final int textSpacerNoButtons = 0x7f09017d;

        public static final int textSpacerNoTitle = 0x7f09017e;

        public static final int textStart = 0x7f09017f;

        public static final int text_input_password_toggle = 0x7f090180;

        public static final int textinput_counter = 0x7f090181;

        public static final int textinput_error = 0x7f090182;

        public static final int textinput_helper_text = 0x7f090183;

        public static final int thinWorm = 0x7f090184;

        public static final int time = 0x7f090185;

        public static final int title = 0x7f090186;

        public static final int titleDividerNoCustom = 0x7f090187;

        public static final int title_template = 0x7f090188;

        public static final int toolbar = 0x7f090189;

        public static final int top = 0x7f09018a;

        public static final int topPanel = 0x7f09018b;

        public static final int touch_outside = 0x7f09018c;

        public static final int transition_current_scene = 0x7f09018d;

        public static final int transition_layout_save = 0x7f09018e;

        public static final int transition_position = 0x7f09018f;

        public static final int transition_scene_layoutid_cache = 0x7f090190;

        public static final int transition_transform = 0x7f090191;

        /**
         * tvNextS (0x192) sorts before tv_action (0x193) because 'N' (0x4e) is lower than '_'
         * (0x5f).
         */
        public static final int tvNextS;

        public static final int tv_action = 0x7f090193;

        public static final int tv_appname = 0x7f090194;

        public static final int tv_continue = 0x7f090195;

        public static final int tv_desc = 0x7f090196;

        public static final int tv_price_info = 0x7f090197;

        public static final int tv_pro_1 = 0x7f090198;

        public static final int tv_pro_2 = 0x7f090199;

        public static final int tv_pro_3 = 0x7f09019a;

        public static final int tv_pro_4 = 0x7f09019b;

        public static final int tv_pro_5 = 0x7f09019c;

        public static final int tv_pro_6 = 0x7f09019d;

        public static final int tv_skip = 0x7f09019e;

        public static final int tv_title = 0x7f09019f;

        public static final int txt = 0x7f0901a0;

        public static final int txtAllPer = 0x7f0901a1;

        public static final int txtAppPermiss = 0x7f0901a2;

        public static final int txtBitrate;

        public static final int txtCancel;

        public static final int txtCheckUpdate;

        public static final int txtClose;

        public static final int txtCloseAbout;

        public static final int txtCloseAds = 0x7f0901a8;

        public static final int txtCloseApp;

        public static final int txtCloseFb;

        public static final int txtCloseRate;

        public static final int txtCloseSta;

        public static final int txtDate;

        public static final int txtDecs;

        public static final int txtDone;

        /**
         * txtFail is a constant at 0x1b0 between the blank finals txtDone (0x1af) and txtLinkWeb
         * (0x1b1).
         */
        public static final int txtFail = 0x7f0901b0;

        public static final int txtLinkWeb;

        public static final int txtName;

        public static final int txtNameFile;

        public static final int txtNoVideo = 0x7f0901b4;

        public static final int txtNotify;

        public static final int txtNumberOne = 0x7f0901b6;

        public static final int txtNumberThere = 0x7f0901b7;

        public static final int txtNumberTwo = 0x7f0901b8;

        public static final int txtPaste;

        public static final int txtPath;

        public static final int txtPrivacy;

        public static final int txtRight = 0x7f0901bc;

        public static final int txtRname = 0x7f0901bd;

        public static final int txtSave;

        public static final int txtSend;

        public static final int txtSize;

        public static final int txtSplash = 0x7f0901c1;

        public static final int txtStart;

        public static final int txtStatus;

        public static final int txtText = 0x7f0901c4;

        public static final int txtTextPro;

        public static final int txtTime;

        public static final int txtTimeAds;

        public static final int txtTimes;

        /**
         * txtTitle (0x1c9), txtTitleApi (0x1ca) and txtTitleApis (0x1cb) are constants, while
         * txtTitles (0x1cc) is a blank final; 'A' (0x41) sorts below 's' (0x73).
         */
        public static final int txtTitle = 0x7f0901c9;

        public static final int txtTitleApi = 0x7f0901ca;

        public static final int txtTitleApis = 0x7f0901cb;

        public static final int txtTitles;

        public static final int txtToad;

        public static final int txtType;

        public static final int txtTypeVideo;

        public static final int txtVersion;

        public static final int txtVideoDownloading;

        public static final int txtView;

        public static final int txtYest;

        /**
         * txtresolution is declared before txt_logo but holds 0x1d5, one above txt_logo's 0x1d4.
         * Across txtYest, txtresolution, txt_logo and txttosave the values run 0x1d3, 0x1d5,
         * 0x1d4, 0x1d6. Values follow the byte order of the names, where '_' is below 'r', not
         * line order.
         */
        public static final int txtresolution;

        /**
         * txt_logo is a constant while txtresolution is a blank final, so in this swapped pair
         * only txt_logo can be used as a case label.
         */
        public static final int txt_logo = 0x7f0901d4;

        /**
         * txttosave resumes the one-step pattern at 0x1d6, two above txt_logo, since txtresolution
         * holds the value between them.
         */
        public static final int txttosave = 0x7f0901d6;

        public static final int txtvideonotfound = 0x7f0901d7;

        public static final int uniform = 0x7f0901d8;

        public static final int unlabeled = 0x7f0901d9;

        public static final int up = 0x7f0901da;

        public static final int useLogo = 0x7f0901db;

        public static final int vOutSide = 0x7f0901dc;

        public static final int vertical = 0x7f0901dd;

        public static final int videoAds;

        public static final int videoView;

        public static final int viewAbout = 0x7f0901e0;

        public static final int viewAds;

        public static final int viewBackground;

        public static final int viewPage;

        public static final int viewPageIntro;

        public static final int viewTab = 0x7f0901e5;

        public static final int view_offset_helper = 0x7f0901e6;

        public static final int viewpager = 0x7f0901e7;

        public static final int visible = 0x7f0901e8;

        /**
         * webFacebook at 0x1e9 is the highest value assigned in the static block; the six fields
         * after it are constants.
         */
        public static final int webFacebook;

        public static final int wide = 0x7f0901ea;

        public static final int withText = 0x7f0901eb;

        public static final int worm = 0x7f0901ec;

        public static final int wrap = 0x7f0901ed;

        /**
         * wrap_content closes the range at 0x7f0901ee, 494 above ALT. The next unused value above
         * the table would be 0x7f0901ef.
         */
        public static final int wrap_content = 0x7f0901ee;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // None of these assignments depends on another, so their order inside the block does
            // not matter. Each runs once, when Ids is first initialized.
            btnAudioDown = 0x7f090040;
            btnBrowsefb = 0x7f090041;
            btnCheckPer = 0x7f090042;
            btnDownload = 0x7f090043;
            btnHDDown = 0x7f090044;
            // btnPlay gets 0x46, skipping 0x45, which belongs to the constant btnNotFound declared
            // between btnHDDown and btnPlay.
            btnPlay = 0x7f090046;
            btnSDDown = 0x7f090047;
            btnStop = 0x7f090048;
            btnWatchVideo = 0x7f090049;
            edtRname = 0x7f09006a;
            edtUrls = 0x7f09006b;
            howto = 0x7f090081;
            imbClose = 0x7f090088;
            imbHomeFB = 0x7f090089;
            imbNext = 0x7f09008a;
            imbPrer = 0x7f09008b;
            imgAudio = 0x7f09008c;
            imgBack = 0x7f09008d;
            imgBgAds = 0x7f09008e;
            imgCloseAds = 0x7f09008f;
            imgDetail = 0x7f090090;
            imgErr = 0x7f090091;
            imgFaceBook = 0x7f090092;
            imgIcLoad = 0x7f090093;
            imgIcLoadAudio = 0x7f090094;
            imgIcLoadHD = 0x7f090095;
            // imgIntro1 jumps from imgIcLoadHD's 0x95 to 0x97, because 0x96 is held by the
            // constant imgIcpermossions.
            imgIntro1 = 0x7f090097;
            imgIntro2 = 0x7f090098;
            imgLockHD = 0x7f090099;
            imgLogo = 0x7f09009a;
            imgPaste = 0x7f09009b;
            imgProgress = 0x7f09009c;
            imgRate = 0x7f09009d;
            imgShadow = 0x7f09009e;
            imgShadowIcc = 0x7f09009f;
            imgStart = 0x7f0900a0;
            imgThumb = 0x7f0900a1;
            imgThumbAudio = 0x7f0900a2;
            imgThumbnai = 0x7f0900a3;
            imgToas = 0x7f0900a5;
            imgVideo = 0x7f0900a6;
            img_refresh = 0x7f0900a8;
            imvBg = 0x7f0900a9;
            layout_ad_container = 0x7f0900b3;
            llAbout = 0x7f0900c2;
            llBack = 0x7f0900c3;
            llHowToUse = 0x7f0900c4;
            llNext = 0x7f0900c6;
            llOther = 0x7f0900c9;
            llShare = 0x7f0900cb;
            llView = 0x7f0900cc;
            ltADS = 0x7f0900d1;
            pageIndicatorView = 0x7f0900e5;
            pgDownloadPl = 0x7f0900ec;
            prLoadApi = 0x7f0900ee;
            raFeedback1 = 0x7f0900f2;
            raFeedback2 = 0x7f0900f3;
            raFeedback3 = 0x7f0900f4;
            raFeedback4 = 0x7f0900f5;
            raFeedback5 = 0x7f0900f6;
            raFeedback6 = 0x7f0900f7;
            rcCloseAds = 0x7f0900f9;
            rcProgressDL = 0x7f0900fa;
            rcTry = 0x7f0900fb;
            rcTryAgain = 0x7f0900fc;
            rcVideo = 0x7f0900fe;
            // rcVideoApis gets 0x100 after rcVideo's 0xfe; 0xff belongs to the constant rcVideoApi
            // declared between them.
            rcVideoApis = 0x7f090100;
            rc_playVideo = 0x7f090101;
            relativeAudio = 0x7f090102;
            relativeHD = 0x7f090103;
            ripDownloads = 0x7f09010e;
            ripFeedback = 0x7f09010f;
            ripHistory = 0x7f090110;
            ripNotFount = 0x7f090111;
            ripPolicy = 0x7f090112;
            ripProgress = 0x7f090113;
            ripRate = 0x7f090114;
            ripRateNow = 0x7f090115;
            ripReport = 0x7f090116;
            ripReportPl = 0x7f090117;
            ripWatck = 0x7f090118;
            rlAdsSetting = 0x7f09011c;
            rlBolder = 0x7f09011e;
            rlDownLoad = 0x7f09011f;
            rlDownloadAds = 0x7f090120;
            rlHowTo = 0x7f090122;
            rlLayoutAds = 0x7f090123;
            rlLeft = 0x7f090124;
            rlPermission = 0x7f090127;
            rlPlay = 0x7f090128;
            rlRight = 0x7f090129;
            rlSuccess = 0x7f09012b;
            rlText = 0x7f09012c;
            rlTime = 0x7f09012d;
            rlTitle = 0x7f09012e;
            rlTouch = 0x7f09012f;
            rlView = 0x7f090130;
            rpDelete = 0x7f090134;
            rpDetail = 0x7f090135;
            rpDownload = 0x7f090136;
            rpReName = 0x7f090137;
            rpRespost = 0x7f090139;
            rpShare = 0x7f09013a;
            sbVideo = 0x7f09013f;
            simpleRatingBar = 0x7f090159;
            spinKit = 0x7f090163;
            spinKitAudio = 0x7f090164;
            spinKitHD = 0x7f090165;
            swRefresh = 0x7f090171;
            tabLayout = 0x7f090174;
            tvNextS = 0x7f090192;
            txtBitrate = 0x7f0901a3;
            txtCancel = 0x7f0901a4;
            txtCheckUpdate = 0x7f0901a5;
            txtClose = 0x7f0901a6;
            txtCloseAbout = 0x7f0901a7;
            txtCloseApp = 0x7f0901a9;
            txtCloseFb = 0x7f0901aa;
            txtCloseRate = 0x7f0901ab;
            txtCloseSta = 0x7f0901ac;
            txtDate = 0x7f0901ad;
            txtDecs = 0x7f0901ae;
            txtDone = 0x7f0901af;
            txtLinkWeb = 0x7f0901b1;
            txtName = 0x7f0901b2;
            txtNameFile = 0x7f0901b3;
            txtNotify = 0x7f0901b5;
            txtPaste = 0x7f0901b9;
            txtPath = 0x7f0901ba;
            txtPrivacy = 0x7f0901bb;
            txtSave = 0x7f0901be;
            txtSend = 0x7f0901bf;
            txtSize = 0x7f0901c0;
            txtStart = 0x7f0901c2;
            txtStatus = 0x7f0901c3;
            txtTextPro = 0x7f0901c5;
            txtTime = 0x7f0901c6;
            txtTimeAds = 0x7f0901c7;
            txtTimes = 0x7f0901c8;
            txtTitles = 0x7f0901cc;
            txtToad = 0x7f0901cd;
            txtType = 0x7f0901ce;
            txtTypeVideo = 0x7f0901cf;
            txtVersion = 0x7f0901d0;
            txtVideoDownloading = 0x7f0901d1;
            txtView = 0x7f0901d2;
            txtYest = 0x7f0901d3;
            // txtresolution gets 0x1d5 while txtYest two lines above gets 0x1d3, because 0x1d4 is
            // the constant txt_logo.
            txtresolution = 0x7f0901d5;
            videoAds = 0x7f0901de;
            videoView = 0x7f0901df;
            viewAds = 0x7f0901e1;
            viewBackground = 0x7f0901e2;
            viewPage = 0x7f0901e3;
            viewPageIntro = 0x7f0901e4;
            // webFacebook gets 0x1e9; wide at 0x1ea and the fields after it are constants, so this
            // is the block's last assignment.
            webFacebook = 0x7f0901e9;
        }
    }

}
