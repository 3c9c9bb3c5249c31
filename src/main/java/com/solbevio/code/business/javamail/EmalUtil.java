/*
 * Sends weight-record emails in three ways. One is a share intent carrying an HTML asset. Another
 * is a direct send through MultiMailsender on a worker thread. The third is a share intent
 * attaching an HTML report written to external storage. That report starts from an asset template
 * whose placeholder tokens are replaced with the current role's name and birthday, the records'
 * time range and a table built by getContent. The record lists are read with the first entry as
 * the latest time and the last as the earliest.
 */
package com.solbevio.code.business.javamail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;

import com.solbevio.btlib.util.ThreadUtil;
import com.solbevio.code.R;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class EmalUtil {

    /**
     * The account's address is the recipient. The body goes in both as styled text from
     * Html.fromHtml and as raw HTML. Any exception is printed and swallowed.
     */
    public static void sendTemplateEmail(Activity context, String fileName) {

        try {
            String html = getHtmlFromAssets(context, fileName);


            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{DataEngine.getInstance(context).getAccount().getEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
            intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sending is handed to ThreadUtil so it does not run on the caller's thread.
     */
    public static void sendHtml(final String toEmail, final String html) {

        ThreadUtil.executeThread(new Runnable() {
            @Override
            public void run() {
                MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
                mailInfo.setMailServerHost("smtp.mail.example");
                mailInfo.setMailServerPort("25");
                mailInfo.setValidate(true);
                mailInfo.setUserName("sender@mail.example");// 您的邮箱地址
                mailInfo.setPassword("YOUR_MAIL_PASSWORD");// 您的邮箱密码
                mailInfo.setFromAddress("sender@mail.example");

                // The recipient is given both as the to-address and as the only entry of the
                // receivers array.
                mailInfo.setToAddress(toEmail);
                mailInfo.setSubject("设置邮箱标题");
                mailInfo.setContent(html);
                String receivers[] = {toEmail};
                mailInfo.setReceivers(receivers);
                MultiMailsender.sendMailtoMultiReceiver(mailInfo);
            }
        });
    }

    /**
     * The report file is built in doInBackground, and the intent is started in onPostExecute on
     * the main thread.
     */
    public static void sendEmail(final Activity context, final String fileName, final List<RoleDataInfo> infos) {
        new AsyncTask<Void, Void, File>() {

            @Override
            protected File doInBackground(Void... params) {
                String html = getHtml(context, fileName, infos);
                // Every call writes to the same path under external storage.
                File updateDir = new File(Environment.getExternalStorageDirectory(), "/leaone/download/");
                File updateFile = new File(updateDir.getPath(), "weight_data.html");
                FileUtil.writeString(updateFile.getAbsolutePath(), html, "utf-8");
                return updateFile;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);

                boolean isFinish = false;
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/html");
                    // Lists the activities that can handle an ACTION_SEND of text/html.
                    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
                    if (!resInfo.isEmpty()) {
                        for (ResolveInfo info : resInfo) {
                            // The first app whose package contains "gm" or whose activity name
                            // contains "mail" is chosen. setPackage sends the intent straight to
                            // that app instead of a chooser.
                            if (info.activityInfo.packageName.toLowerCase().contains("gm") || info.activityInfo.name.toLowerCase().contains("mail")) {
                                String toEmail = DataEngine.getInstance(context).getAccount().getEmail().trim();
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_title));
                                emailIntent.putExtra(Intent.EXTRA_TEXT, getContentText(context, infos));
                                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                emailIntent.setPackage(info.activityInfo.packageName);
                                isFinish = true;
                                break;
                            }
                        }

                        // If no app matches, or the list is empty, nothing is started and the user
                        // gets no feedback.
                        if (!isFinish) {
                            return;
                        }
                        context.startActivity(emailIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * The list must hold at least one record. The last entry gives the from-time and the first the
     * to-time.
     */
    private static String getContentText(Context context, List<RoleDataInfo> datas) {


        String fromTime = TimeUtil.dateFormatChange(datas.get(datas.size() - 1).getWeight_time(), "yyyyy-MM-dd HH:mm:ss", "MM-dd,yyyy HH:mm");
        String toTime = TimeUtil.dateFormatChange(datas.get(0).getWeight_time(), "yyyyy-MM-dd HH:mm:ss", "MM-dd,yyyy HH:mm");

        return context.getString(R.string.email_title) + "：" + "\n" + fromTime + " -- " + toTime;
    }

    /**
     * 获取邮件内容
     *
     * @param context
     * @param htmlFileName
     * @return
     */
    public static String getHtml(Context context, String htmlFileName, List<RoleDataInfo> datas) {

        // A null or empty list returns an empty string without reading the asset.
        String html = "";

        if (datas == null || datas.isEmpty()) {
            return html;
        }

        html = getHtmlFromAssets(context, htmlFileName);

        //邮箱内容替换
        html = html.replaceAll("LeaOne_From_Time", TimeUtil.dateFormatChange(datas.get(datas.size() - 1).getWeight_time(), "yyyyy-MM-dd HH:mm:ss", "MM-dd,yyyy HH:mm"));
        html = html.replaceAll("LeaOne_To_Time", TimeUtil.dateFormatChange(datas.get(0).getWeight_time(), "yyyyy-MM-dd HH:mm:ss", "MM-dd,yyyy HH:mm"));

        html = html.replaceAll("LeaOne_Title1", context.getString(R.string.email_title));
        // The tip token is replaced before the plain account token. Otherwise replacing the
        // shorter token would also consume the start of the tip token; the birthday tokens follow
        // the same order.
        html = html.replaceAll("LeaOne_Account_Tip", context.getString(R.string.email_name_tag));
        // Unlike the replaceAll calls, replace takes the nickname literally, so characters such as
        // $ or \ are copied as typed.
        html = html.replace("LeaOne_Account", DataEngine.getInstance(context).getCurRole().getNickname());
        html = html.replaceAll("LeaOne_BirthDate_Tip", context.getString(R.string.email_birth_tag));
        html = html.replaceAll("LeaOne_BirthDate", TimeUtil.dateFormatChange(DataEngine.getInstance(context).getCurRole().getBirthday(), "yyyyy-MM-dd", "yyyy/MM/dd"));
        html = html.replaceAll("LeaOne_Title2", context.getString(R.string.email_title));

        // The table markup is inserted last, after all other tokens are filled.
        html = html.replaceAll("LeaOne_Table_Content", getContent(context, datas));


        return html;
    }


    /**
     * 把html文件转成String
     *
     * @param context
     * @param htmlFileName
     */
    private static String getHtmlFromAssets(Context context, String htmlFileName) {

        InputStreamReader inputReader = null;
        String dataStr = "";
        try {
            // The asset is decoded with the platform default charset.
            inputReader = new InputStreamReader(context.getResources().getAssets().open(htmlFileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without line breaks, so the template's newlines are lost. On an
                // IOException whatever was read so far is returned, possibly an empty string.
                dataStr += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataStr;
    }

    /**
     * 获取内容
     *
     * @param context
     * @param datas
     */
    private static String getContent(Context context, List<RoleDataInfo> datas) {

        // Consecutive records on the same date share one table row. For example, day A 09:00, day
        // A 08:00, day B 20:00 give a row for A with two entries and a row for B with one. A day
        // that reappears after another day gets a second row.
        StringBuilder builder = new StringBuilder();
        RoleDataInfo preD = null;
        for (int i = 0; i < datas.size(); i++) {
            RoleDataInfo nowD = datas.get(i);
            String date = TimeUtil.dateFormatChange(nowD.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd");

            // The first record opens the first row. Setting preD to the same record makes
            // isSameDay true, so its entry goes into that row.
            if (preD == null) {
                preD = nowD;
                builder.append("<tr class=\"centertr\">\n");
                builder.append("<td width=\"40%\">" + date + "</td>\n");
                builder.append("<td width=\"60%\">\n");
            }

            if (isSameDay(preD, nowD)) {
                builder.append("<p><span>" + getTime(nowD) + "</span> <span>" + getWeightForm(context, nowD) + "</span></p>\n");
            } else {
                builder.append("</td>\n");
                builder.append("</tr>\n");
                builder.append("<tr class=\"centertr\">\n");
                builder.append("<td width=\"40%\">" + date + "</td>\n");
                builder.append("<td width=\"60%\">\n");
                builder.append("<p><span>" + getTime(nowD) + "</span> <span>" + getWeightForm(context, nowD) + "</span></p>\n");
            }

            // The last record closes the open row, so every opened row is closed exactly once.
            if (i == datas.size() - 1) {
                builder.append("</td>\n");
                builder.append("</tr>");
            }

            preD = nowD;
        }

        return builder.toString();
    }

    /**
     * 获取时间
     *
     * @param data
     * @return
     */
    private static String getTime(RoleDataInfo data) {
        return TimeUtil.dateFormatChange(data.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
    }

    /**
     * 是否为同一天
     *
     * @param nowD
     * @param preD
     * @return
     */
    private static boolean isSameDay(RoleDataInfo preD, RoleDataInfo nowD) {
        // Compares only the text before the first space, the date part of the "date time" string,
        // without parsing it.
        return preD.getWeight_time().split(" ")[0].equals(nowD.getWeight_time().split(" ")[0]);
    }


    /**
     * 获取体重信息
     *
     * @param context
     * @param data
     * @return
     */
    private static String getWeightForm(Context context, RoleDataInfo data) {

        // The stored weight is converted by StandardUtil using the scale weight and property; the
        // unit string comes from StandardUtil's current unit.
        String sDisplayWeight = StandardUtil.getInstance(context).getWeightExchangeValue(data.getWeight(), data.getScaleWeight(), data.getScaleProperty());
        String unit = context.getResources().getString(StandardUtil.getInstance(context).getWeightExchangeUnit());

        return sDisplayWeight + unit;
    }
}
