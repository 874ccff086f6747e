/*
 * Named int codes collected in one holder class. The values run from 1 to 73 with 30 unused, so
 * every constant is distinct and a switch over them has no duplicate case labels. Nothing in the
 * class ties a value to a screen; the pairing exists only in how callers pass and compare the
 * codes. These are compile-time constants, so they are inlined into the code that reads them, and
 * changing a value means rebuilding those callers too.
 */
package com.renrevo.utils;

public class ActivityResultCode {
    /**
     * Numbering starts at 1, so 0 never matches any of these codes.
     */
    public static final int CompleteUserInfoActivity = 1;
    public static final int ChooseLoginActivity = 2;
    public static final int MainActivity = 3;
    public static final int ChatActivity = 4;
    public static final int SingleEditActivity = 5;
    public static final int MyActActivity = 6;
    public static final int AlertDialogActivity = 7;
    public static final int ActListActivity = 8;
    public static final int ContextMenuActivity = 9;
    public static final int WelcomeActivity = 10;
    public static final int ChangeUserInfoActivity = 11;
    public static final int OrgPageActivity = 12;
    public static final int PersonPageActivity = 13;
    public static final int ActCommentActivity = 14;
    public static final int ActCommentReplyActivity = 15;
    public static final int CertifyActivity = 16;
    public static final int GroupsActivity = 17;
    public static final int SettingsActivity = 18;
    public static final int SettingsChatActivity = 19;
    public static final int NoticeActivity = 20;
    public static final int AboutXJYActivity = 21;
    public static final int ActSearchActivity = 22;
    public static final int OrgListActivity = 23;
    public static final int IntroductionActivity = 24;
    public static final int ChangeOrgInfoActivity = 25;
    public static final int ShowImageActivity = 26;
    public static final int PublishActActivity = 27;
    public static final int ScanImageActivity = 28;
    public static final int ChooseSchoolActivity = 29;
    /**
     * The numbering skips 30 here. A new code can take any unused value, but reusing an existing
     * one would make two names compare equal.
     */
    public static final int ChooseActTypeActivity = 31;
    public static final int WXEntryActivity = 32;
    public static final int UpdateDataActivity = 33;
    public static final int ChooseSingleSchoolActivity = 34;
    public static final int ChooseApplyOptionActivity = 35;
    public static final int FillOutApplyInfoActivity = 36;
    public static final int ActManageActivity = 37;
    public static final int SwitchCityActivity = 38;
    public static final int OrgRegisterStepOneActivity = 39;
    public static final int OrgRegisterStepTwoActivity = 40;
    public static final int UnbindPhoneActivity = 41;
    public static final int BindPhoneActivity = 42;
    public static final int OrgChangePwdActivity = 43;
    public static final int OrgLoginActivity = 44;
    public static final int OrgForgetPwdActivity = 45;
    public static final int TopicActivity = 46;
    public static final int TopicActActivity = 47;
    public static final int SponsorListActivity = 48;
    public static final int SponsorAdvertActivity = 49;
    public static final int SponsorPageActivity = 50;
    public static final int MyScheduleActivity = 51;
    public static final int ChooseOrgTypeActivity = 52;
    public static final int SponsorAdvert0Activity = 53;
    public static final int SponsorAdvert1Activity = 54;
    public static final int MySubscribeActivity = 55;
    public static final int OrgFansActivity = 56;
    public static final int ActSchoolListActivity = 57;
    public static final int ActDetailPageActivity = 58;
    public static final int ActDetailContentActivity = 59;
    public static final int ApplyUserInfoActivity = 60;
    public static final int TagActListActivity = 61;
    public static final int ChooseActTagActivity = 62;
    public static final int ActTagSearchActivity = 63;
    public static final int CompleteOrgInfoActivity = 64;
    public static final int ChooseTagsActivity = 65;
    public static final int TopicContentActivity = 66;
    public static final int ChainPageActivity = 67;
    public static final int HotGroupsActivity = 68;
    public static final int GroupIntroductionActivity = 69;
    public static final int ModifyTimeActivity = 70;
    public static final int DRAWMONEYACTIVITY = 71;
    public static final int UpdatePersonPhone = 72;
    /**
     * The highest value is 73, so a new code must avoid 1 to 73 apart from the free 30.
     */
    public static final int MeFragmentForboundPhone = 73;
}
