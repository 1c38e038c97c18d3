/*
 * Downloads the updated template files listed by a remote file service and applies them.
 * getListOfUpdatedFilesAndUpdateApp starts a list request with a new UUID. The notifySuccess
 * method of httpListener parses the list, normalises each entry's name and counts the Android
 * files to size a progress dialog. It then fetches, saves and parses each Android file through
 * TemplateManager and clears the cached card images that file affects. The file epoch from the
 * response is saved only if every Android file loaded and parsed, and the dialog is dismissed at
 * the end either way.
 */
package com.belvaria.vtwhitelabel.helpers;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtappengine.template.TemplateParsingResult;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.customDialogs.ProgressBarDialogue;
import com.belvaria.vtwhitelabel.http.GetFileServicesListFiles;
import com.belvaria.vtwhitelabel.model.fileservices.ListFilesResponse;
import com.belvaria.vtwhitelabel.model.fileservices.Result;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UpdateFilesFromExternalHostHelper {
    private static String TAG = UpdateFilesFromExternalHostHelper.class.getSimpleName();

    public static final String SHOP_DESCRIPTIONS_UPDATE_FILE = "shop_descriptions.xml";
    private static final String CARD_FRONT_UPDATE_FILE = "front_card.xml";
    private static final String CARD_BACK_BASE_UPDATE_FILE = "card_back_base_templates.xml";
    private static final String CARD_BACK_STATS_UPDATE_FILE = "stats_backs_card.xml";
    private static final String CARD_BACK_TRADES_UPDATE_FILE = "trading_back_card.xml";
    private static final String CARD_BACK_HISTORY_UPDATE_FILE = "history_back_card.xml";

    private static final String ANDROID_FILE_PREFIX = "droid_";
    /**
     * Suffix stripped from any name that ends with it, before the other name steps.
     */
    private static String ERRORNEOUS_FILE_ENDING = "-null.null";
    private static String SLASH = "/";

    private static ProgressBarDialogue progressBarDialogue;

    private static VtHttp.VtHttpListener httpListener = new VtHttp.VtHttpListener() {
        public void notifySuccess(String uuid, String response) {

            Gson gson = new Gson();

            try {

                final ListFilesResponse listFilesResponse = gson.fromJson(response, ListFilesResponse.class);
                final String epochName = listFilesResponse.getResultsMeta().getFiles();

                int progressBarMaxValue = 0;
                // Results is a list of lists; both passes walk it in the same order, so the count
                // from this pass matches the files processed in the second.
                for (List<Result> resultList : listFilesResponse.getResults()) {
                    for (Result result : resultList) {
                        // Example: "templates/droid_front_card.xml-null.null" loses the suffix,
                        // then splitting on "/" keeps the last segment "droid_front_card.xml".
                        // That name meets the Android criteria and adds 1 to the maximum.
                        if (result.getFileVersionType().endsWith(ERRORNEOUS_FILE_ENDING)) {
                            result.setFileVersionType(result.getFileVersionType().replace(ERRORNEOUS_FILE_ENDING, ""));
                        }
                        String[] filePaths = result.getFileVersionType().split(SLASH);
                        if (filePaths.length > 1) {
                            result.setFileVersionType(filePaths[filePaths.length - 1]);
                        }
                        // Removes a leading slash if one is still left after the split.
                        if (result.getFileVersionType().startsWith(SLASH)) {
                            result.setFileVersionType(result.getFileVersionType().substring(1, result.getFileVersionType().length()));
                        }
                        progressBarMaxValue = (meetsAndroidCriteria(result.getFileVersionType()) ? progressBarMaxValue + 1 : progressBarMaxValue);
                    }
                }

                final int updatedProgressBarMaxValue = progressBarMaxValue;

                // Whether this runs at once on the UI thread or is queued from another thread,
                // runOnUiThread keeps call order, so the dialog exists before any later posted
                // progress update runs.
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBarDialogue = new ProgressBarDialogue(EngineGlobals.iRootActivity, R.string.general_updating_cards_msg);
                        progressBarDialogue.setupProgressBar(updatedProgressBarMaxValue);
                        VTLog.d(TAG, "Progress bar max " + updatedProgressBarMaxValue);
                        progressBarDialogue.show();
                    }
                });

                VTLog.d(TAG, "File Epoch : " + epochName + "\n-------\n");

                // One failed download, save or parse sets this, but the loop goes on with the
                // remaining files.
                boolean loadingFilesFailed = false;
                int processedFilesCount = 0;
                for (List<Result> resultList : listFilesResponse.getResults()) {
                    int resultListSize = resultList.size();
                    for (int i = 0; i < resultListSize; i++) {
                        Result result = resultList.get(i);

                        String fileName = result.getFileVersionType();
                        //Filter out non android files
                        if (!meetsAndroidCriteria(fileName)) {
                            continue;
                        }
                        VTLog.d(TAG, "File name:\t" + fileName);

                        try {
                            // Each file is fetched from the configured provider URL plus its name
                            // and saved under that name. It is then loaded by name through
                            // loadSpecificXml.
                            MiscUtils.saveStreamToDisk(MiscUtils.fetch(EngineGlobals.iResources.getString(R.string.external_files_provider_url) + fileName), fileName);

                            TemplateParsingResult templateParsingResult = TemplateManager.getInstance().loadSpecificXml(fileName);
                            if (templateParsingResult.isParsingSuccessful()) {
                                VTLog.d(TAG, fileName + " - parsed successfully!");

                                // Names are matched with contains, so "droid_front_card.xml"
                                // selects this branch. Only templates reported as updated have
                                // their front images cleaned, while each back file clears all
                                // images of its kind.
                                if (fileName.contains(CARD_FRONT_UPDATE_FILE)) {
                                    ArrayList<String> updatedTemplates = templateParsingResult.getNameOfTemplatesThatWereUpdated();
                                    if (updatedTemplates.size() > 0) {
                                        for (String template : updatedTemplates) {
                                            VTLog.d(TAG, "Template got an update " + template);
                                            CleanImageAssetsHelper.cleanCardFrontImagesOfTemplateName(template);
                                        }
                                    }
                                } else if (fileName.contains(CARD_BACK_BASE_UPDATE_FILE)) {
                                    CleanImageAssetsHelper.cleanAllCardBacks();
                                } else if (fileName.contains(CARD_BACK_STATS_UPDATE_FILE)) {
                                    CleanImageAssetsHelper.cleanAllCardBackStats();
                                } else if (fileName.contains(CARD_BACK_TRADES_UPDATE_FILE)) {
                                    CleanImageAssetsHelper.cleanAllCardBackTrades();
                                } else if (fileName.contains(CARD_BACK_HISTORY_UPDATE_FILE)) {
                                    CleanImageAssetsHelper.cleanAllCardBackHistory();
                                }
                            } else {
                                VTLog.d(TAG, fileName + " - parsing failed");
                                loadingFilesFailed = true;
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                            loadingFilesFailed = true;
                        }
                        // Passes the 0-based count of Android files processed across all lists.
                        // Skipped non-Android entries are not counted.
                        updateProgressBar(processedFilesCount++);
                    }
                }

                VTLog.d(TAG, "End : \n-------\n");
                if (!loadingFilesFailed) {
                    // A failure leaves the stored epoch unchanged.
                    SharedPrefsHelper.setFileEpoch(epochName);
                }
            } catch (JsonSyntaxException e) {
                VTLog.d(TAG, "Response does not match class");
            } finally {
                // Dismissal is in finally, so the dialog also closes after a JSON error; the null
                // check covers the case where no dialog was ever created.
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressBarDialogue != null) {
                            progressBarDialogue.dismiss();
                        }
                    }
                });
            }
        }

        // A failed list request is only logged; no dialog is shown and the epoch is not changed.
        public void notifyFailure(String uuid, int statusCode, String responseData, InputStreamReader errorResponse) {
            VTLog.d(TAG, "Failed " + responseData);
        }

    };

    /**
     * Adds 1 to the 0-based count, so the first processed file shows 1 and the last shows the
     * maximum set in the first pass.
     */
    private static void updateProgressBar(final int progress) {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            public void run() {
                progressBarDialogue.updateProgress(progress + 1);
                VTLog.d(TAG, "Updating progress bar " + (progress + 1));
            }
        });
    }

    private static String getFilesUuid;

    public static void getListOfUpdatedFilesAndUpdateApp() {

        // Each call makes a new UUID and passes it with the shared listener to
        // GetFileServicesListFiles.getInstance before starting the request.
        getFilesUuid = UUID.randomUUID().toString();
        GetFileServicesListFiles gsFiles = GetFileServicesListFiles.getInstance(httpListener, getFilesUuid);
        gsFiles.start();

    }

    /**
     * Example: "droid_stats_backs_card.xml" and "shop_descriptions.xml" pass, but
     * "stats_backs_card.xml" does not, since only the exact shop file is allowed without the
     * prefix.
     */
    private static boolean meetsAndroidCriteria(String fileName) {
        return (fileName.startsWith(ANDROID_FILE_PREFIX) || fileName.equals(SHOP_DESCRIPTIONS_UPDATE_FILE));
    }

}
