/*
 * Builds a CSV table of sign-up records and writes it to external storage. getApplyFileText writes
 * a header row by mapping each field tag to a Chinese label through getTypeText. It then writes
 * one row per ApplyBean, taking column values from getApplyTypeText in the order of applyFields.
 * saveApplyFile names the file from the activity title and the current time, checks that storage
 * is mounted, writes the text and returns a message for the user.
 */
package com.renrevo.utils;

import android.os.Environment;

import com.renrevo.jsonbean.ApplyBean;

import java.util.Date;
import java.util.List;

public class ApplyFileHelper
{
    /**
     * Prefix joined directly before the activity title when saveApplyFile builds the file name.
     */
    public static final String SDCARD_FILE_PATH = "/XJY/file/";
    private static final String nameTypeText = "姓名";
    private static final String phoneTypeText = "手机";
    private static final String emailTypeText = "邮箱";
    private static final String orgTypeText = "学校或单位";
    private static final String professionTypeText = "院系或职业";
    private static final String schoolNumberTypeText = "学号";
    private static final String genderTypeText = "性别";
    private static final String remarkTypeText = "备注";
    /**
     * Tags are taken by position from AppConfig.ACT_APPLY_TYPE_ID, so that array must list name,
     * phone, email, org, profession, school number, gender and remark in exactly this order.
     */
    private static final String nameTypeTag = AppConfig.ACT_APPLY_TYPE_ID[0];
    private static final String phoneTypeTag = AppConfig.ACT_APPLY_TYPE_ID[1];
    private static final String emailTypeTag = AppConfig.ACT_APPLY_TYPE_ID[2];
    private static final String orgTypeTag = AppConfig.ACT_APPLY_TYPE_ID[3];
    private static final String professionTypeTag = AppConfig.ACT_APPLY_TYPE_ID[4];
    private static final String schoolNumberTypeTag = AppConfig.ACT_APPLY_TYPE_ID[5];
    private static final String genderTypeTag = AppConfig.ACT_APPLY_TYPE_ID[6];
    private static final String remarkTypeTag = AppConfig.ACT_APPLY_TYPE_ID[7];

    public static String saveApplyFile(
        String actTitle,
        List<String> applyFields,
        List<ApplyBean> applyBeans)
    {
        // The CSV text is built before the storage check, so it is computed even when nothing gets
        // written.
        final String content = getApplyFileText(applyFields, applyBeans);
        final String date = DateHelper.dateTimetoStringSimpleDateTime(new Date());
        // A title "Run" gives "/XJY/file/Run_报名记录_" plus the DateHelper timestamp plus ".csv"; the
        // title is used as given.
        final String name = SDCARD_FILE_PATH + actTitle + "_报名记录_"
            + date + ".csv";
        final boolean sdCardExist = Environment
            .getExternalStorageState()
            .equals(android.os.Environment.MEDIA_MOUNTED);
        // Failure is reported as a message string rather than an exception, so callers can tell
        // the outcome only by the text.
        if (!sdCardExist) { return "保存到手机时出错"; }
        // The write result is not checked, and the success message naming the path is returned
        // either way.
        SDCardFileOperator.writeString(name, content);
        return "已保存到" + name;
    }

    public static String getApplyFileText(List<String> applyFields, List<ApplyBean> applyBeans)
    {
        final StringBuilder sBuilder = new StringBuilder();
        // The first label is written bare and each later one with a leading comma; for two tags,
        // name then phone, the header is "姓名,手机\n". When applyFields is empty there is no header
        // line at all.
        if (applyFields.size() > 0)
            sBuilder.append(getTypeText(applyFields.get(0)));
        for (int i = 1; i < applyFields.size(); i++)
            sBuilder.append("," + getTypeText(applyFields.get(i)));
        if (applyFields.size() > 0)
            sBuilder.append("\n");

        // Every bean ends with a newline even when applyFields is empty, which yields one blank
        // line per bean.
        for (int i = 0; i < applyBeans.size(); i++)
        {
            if (applyFields.size() > 0)
                sBuilder.append(getApplyTypeText(applyFields.get(0), applyBeans.get(i)));
            for (int j = 1; j < applyFields.size(); j++)
                sBuilder.append("," + getApplyTypeText(applyFields.get(j), applyBeans.get(i)));
            sBuilder.append("\n");
        }

        return sBuilder.toString();
    }

    /**
     * An unknown tag maps to "", so its header cell is empty but the column count still matches
     * the data rows; labels are not CSV-escaped.
     */
    private static String getTypeText(String typeTag)
    {
        return typeTag.equals(nameTypeTag) ? nameTypeText
            : typeTag.equals(phoneTypeTag) ? phoneTypeText
                : typeTag.equals(emailTypeTag) ? emailTypeText
                    : typeTag.equals(orgTypeTag) ? orgTypeText
                        : typeTag.equals(professionTypeTag) ? professionTypeText
                            : typeTag.equals(schoolNumberTypeTag) ? schoolNumberTypeText
                                : typeTag.equals(remarkTypeTag) ? remarkTypeText
                                    : typeTag.equals(genderTypeTag) ? genderTypeText : "";
    }

    /**
     * A type matching no tag leaves "", which keeps the row aligned with the header.
     */
    private static String getApplyTypeText(String type, ApplyBean applyBean)
    {
        String typeText = "";

        if (type.equals(nameTypeTag))
        {
            typeText = applyBean.getName();
        }
        else if (type.equals(phoneTypeTag))
        {
            typeText = applyBean.getPhone();
        }
        else if (type.equals(emailTypeTag))
        {
            typeText = applyBean.getEmail();
        }
        else if (type.equals(orgTypeTag))
        {
            typeText = applyBean.getSchool();
        }
        else if (type.equals(professionTypeTag))
        {
            typeText = applyBean.getProfession();
        }
        else if (type.equals(schoolNumberTypeTag))
        {
            // The school-number column is filled from getIdcard.
            typeText = applyBean.getIdcard();
        }
        else if (type.equals(remarkTypeTag))
        {
            typeText = applyBean.getRemark();
        }
        else if (type.equals(genderTypeTag))
        {
            // Any gender value other than exactly "male" is written as 女.
            if (applyBean.getGender().equals("male"))
                typeText = "男";
            else
                typeText = "女";
        }

        // 按CSV规则转义含逗号、引号或换行的字段
        if (typeText.contains(",") || typeText.contains("\"") || typeText.contains("\n"))
            typeText = "\"" + typeText.replace("\"", "\"\"") + "\"";

        // Quoting example: a remark He said "hi", ok contains a comma and quotes, so it is written
        // as "He said ""hi"", ok".
        return typeText;
    }
}
