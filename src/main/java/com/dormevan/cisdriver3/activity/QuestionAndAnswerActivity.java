/*
 * Shows a questionnaire taken from the notification queue's current entry and collects one answer
 * per question. The adapter inflates one row per question straight into a LinearLayout, and each
 * row's QuestionHolder copies the checked radio button's text back into its OMQuestion. Confirm
 * validates every holder and sends questionInfo. Close asks first, then deletes pending temp
 * photos and finishes. Every exit runs finish, which marks the notification completed. For photos,
 * a holder stores itself in camera.tag before starting the camera, and onTakePhotoResult reads it
 * back to mark that question's photo as taken.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.activity.base.TakePhotoSupportActivity;
import com.dormevan.cisdriver3.domain.OMQuestionInfo;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.HtmlTextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class QuestionAndAnswerActivity extends ChildActivity {
	QuestionListAdapter adapter;
    TextView titleTextView,titleInfoTextView, subtitleTextView, disclaimerTextView;
    Button closeButton, confirmButton;
    LinearLayout questionLinearLayout;
    /**
     * Stays null unless the queue's current object is an OMQuestionInfo; in that case loadData
     * finishes the activity and finish passes null to setNotificationCompleted.
     */
    OMQuestionInfo questionInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableScreenOrientation();
        setContentView(R.layout.activity_question_answer);

        titleTextView = (TextView)findViewById(R.id.textView_title);
        titleInfoTextView = (TextView)findViewById(R.id.textView_titleInfo);
        subtitleTextView = (TextView)findViewById(R.id.textView_subtitle);
        disclaimerTextView = (TextView)findViewById(R.id.textView_disclaimer);

        closeButton = (Button)findViewById(R.id.button_close);
        confirmButton = (Button)findViewById(R.id.button_confirm);

        questionLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_listview);

        // Must run after the view lookups above, because loadData writes into those views.
        loadData();
    }
    /**
     * Fills the header, disables Close for mandatory questionnaires and builds one row per
     * question; with nothing usable in the queue it finishes at once.
     */
    void loadData(){
        Object m = getDriverConnect().getNotificationQueue().getCurrentObjectFromQueue();
        if(m != null && m instanceof  OMQuestionInfo){
            questionInfo = (OMQuestionInfo)m;
        }

        if(questionInfo != null) {
            // Recorded before display so a questionnaire left through Close stays stored;
            // onConfirmClick resets it to null only after a successful send.
            omsystem.appSettings.SetLastDriverQuestionnaire(questionInfo);

            titleTextView.setText(questionInfo.getTitle());
            // Blank optional texts hide their view rather than leaving an empty gap.
            if(StringUtils.isNotBlank(questionInfo.getTitleInfo())) {
                titleInfoTextView.setText(questionInfo.getTitleInfo());
            }else{
                titleInfoTextView.setVisibility(View.GONE);
            }
            if(StringUtils.isNotBlank(questionInfo.getSubTitle()))
                subtitleTextView.setText(questionInfo.getSubTitle());
            else
                subtitleTextView.setVisibility(View.GONE);

            if(StringUtils.isNotBlank(questionInfo.getDisclaimer()))
                disclaimerTextView.setText(HtmlTextUtil.convertToPureText(questionInfo.getDisclaimer()));
            else
                disclaimerTextView.setVisibility(View.GONE);

            confirmButton.setText(questionInfo.getConfirmText());
            // With Close disabled and back presses ignored in onBackPressed, Confirm is the
            // on-screen way out.
            if(questionInfo.isMandatory())
                closeButton.setEnabled(false);

            adapter = new QuestionListAdapter(this, R.layout.list_question_answer, questionInfo.getQuestions());

            // Every question gets a row and a live holder at once, which validateAnswerEntries
            // relies on when it calls getHolder for each position.
            adapter.updateOnLinearView(questionLinearLayout);
        }else{
            finish();
        }
    }

    /**
     * Writes the current radio selections into the OMQuestion objects; needs loadData to have
     * created the adapter.
     */
    void saveAnswers(){
        adapter.saveEntries();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Calls the queue's pausePlaySound each time the activity comes back to the foreground.
        getDriverConnect().getNotificationQueue().pausePlaySound();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // call superclass to save any view hierarchy.
        super.onSaveInstanceState(savedInstanceState);

        // Keeps the OMQuestion objects in step with the screen whenever the activity may be
        // stopped.
        saveAnswers();

    }

    /**
     * Yes deletes temp photos and closes without sending answers; No only dismisses the dialog.
     */
    public void onCloseClick(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit without answering questions?")
                .setMessage("Questionnaire will be saved and can be accessed later from menu.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new AsyncTask<Void,Void,Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                // File deletion runs off the UI thread, and finish waits for
                                // onPostExecute so the activity closes only after the count is
                                // logged.
                                int count = getDriverConnect().photoStorage.temporaryPhotoStorage.deleteAllCurrentTempPhotoFiles();

                                DriverConnect.Loggers.getDeleted().Write(count + " Pending photos deleted.");

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                finish();
                            }
                        }.execute();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        builder.show();
    }

    /**
     * On success it sends, clears the stored questionnaire and closes. Otherwise it shows a toast
     * and keeps the screen open, so the highlighted rows stay visible.
     */
    public void onConfirmClick(View v){
        if(validateAnswerEntries()) {
            getDriverConnect().sendQuestionAnswerMessage(questionInfo);

            omsystem.appSettings.SetLastDriverQuestionnaire(null);

            finish();
        }else {
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Please complete all questions before proceeding.", DriverConnect.Toast.LENGTH_LONG);
        }
    }

    /**
     * Shared by every exit path (Close, Confirm and an empty queue), so the notification is marked
     * completed and the main menu refreshed however the screen is left.
     */
    @Override
    public void finish() {
        super.finish();

        getDriverConnect().getNotificationQueue().setNotificationCompleted(questionInfo);
        MainActivity.refreshMenuOptions();
    }

    //validate all entries
    private boolean validateAnswerEntries() {
        saveAnswers();

        boolean ret = true;
        for(int i = 0; i< adapter.getCount();i++){
            QuestionListAdapter.QuestionHolder holder = adapter.getHolder(i);
            if(!holder.isValid())
                ret = false;
        }

        return ret;
    }

    @Override
    protected boolean onTakePhotoResult(File imgFile) {
        if (imgFile != null) {
            if (camera.tag != null && camera.tag instanceof QuestionListAdapter.QuestionHolder) {
                QuestionListAdapter.QuestionHolder qh = (QuestionListAdapter.QuestionHolder) camera.tag;
                OMQuestionInfo.OMQuestion question = qh.question;
                question.setTookPhoto(true);
                question.setPhoto(imgFile.getName());
                qh.checkTakePhotoButton();
            qh.isValid();
            }

            getDriverConnect().photoStorage.temporaryPhotoStorage.addTempJobPhoto(imgFile.getPath());

            return true;
        }
        return false;
    }

    /**
     * Overriding without calling super swallows the back press, so the activity stays open.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Used only as a row factory for a LinearLayout rather than a ListView; it keeps the holder of
     * each built row by position.
     */
    public static  class QuestionListAdapter extends ArrayAdapter {
        private final int layoutResourceId;
        private final QuestionAndAnswerActivity activity;
        private final List<OMQuestionInfo.OMQuestion> items;
        /**
         * Position to holder of the most recently built row; getView replaces the entry whenever
         * it rebuilds that position.
         */
        Map<Integer, QuestionHolder> holders = new HashMap<Integer, QuestionHolder>();

        public QuestionListAdapter(QuestionAndAnswerActivity activity, int layoutResourceId, List<OMQuestionInfo.OMQuestion> items) {
            super(activity, layoutResourceId, items);

            this.activity = activity;
            this.layoutResourceId = layoutResourceId;
            this.items = items;
        }



        /**
         * Adds a row for each position that has no child yet, then trims surplus children from the
         * end. Example: 5 children and 3 questions leaves index 3 removed twice, going 5 to 4 to
         * 3.
         */
        public void updateOnLinearView(ViewGroup view) {
            for(int position = 0; position < getCount(); position ++){
                View v = view.getChildAt(position);
                if(v != null){
                    getView(position, v ,view);
                }else
                    view.addView(getView(position,null,view));
            }
            while(view.getChildCount() > getCount()){
                view.removeViewAt(getCount());
            }
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if(holders.containsKey(position)){
                holders.get(position).save();
                holders.remove(position);

            }

            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            QuestionHolder holder = new QuestionHolder(row, items.get(position), activity);
            row.setTag(holder);

            holders.put(position, holder);

            return row;
        }

        /**
         * Returns null for a position whose row was never built.
         */
        public QuestionHolder getHolder(int i) {
            return holders.get(i);
        }

        /**
         * Writes every built row's selection into its question; rows with nothing checked keep
         * their previous answer.
         */
        public void saveEntries(){
            for(QuestionHolder qh : holders.values()){
                qh.save();
            }
        }
        /**
         * Binds one inflated row to one OMQuestion and shows at most two answer options as radio
         * buttons.
         */
        public static class QuestionHolder {

            final TextView questionTextView;
            final RadioButton answerRadioButton1, answerRadioButton2;
            final Button takePhotoButton;
            final QuestionAndAnswerActivity activity;
            final List<RadioButton> answerRadioButtons = new ArrayList<>();
            final TakePhotoSupportActivity.CameraControl camera;
            final OMQuestionInfo.OMQuestion question;
            final View view;
            public QuestionHolder(View view, OMQuestionInfo.OMQuestion question, final QuestionAndAnswerActivity activity) {
                this.view = view;
                this.question = question;
                this.activity = activity;
                this.camera = activity.camera;

                answerRadioButton1 = (RadioButton)view.findViewById(R.id.radioButton_answer1);
                answerRadioButton2 = (RadioButton)view.findViewById(R.id.radioButton_answer2);
                answerRadioButtons.add(answerRadioButton1);
                answerRadioButtons.add(answerRadioButton2);

                questionTextView = (TextView)view.findViewById(R.id.textView_question);

                takePhotoButton = (Button)view.findViewById(R.id.button_takePhoto);

                // A new check clears the gold validation highlight. The listener fires on both
                // check and uncheck, so switching from one answer to the other re-runs
                // checkTakePhotoButton twice.
                CompoundButton.OnCheckedChangeListener ocl = new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                            highlight(view,false);
                        checkTakePhotoButton();
                    }
                };

                for(RadioButton btn : answerRadioButtons){
                    btn.setOnCheckedChangeListener(ocl);
                }

                takePhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remembers this row so onTakePhotoResult can find the question the photo
                        // belongs to; the last row clicked wins.
                        camera.tag = QuestionHolder.this;

                        // The photo request is keyed by the questionnaire id and this question's
                        // line number within it.
                        long qid = activity.questionInfo.getId();
                        int questionlineno = activity.questionInfo.getQuestionLineNo(question);
                        camera.startTakePhoto(qid, questionlineno);

                    }
                });

                // Runs after the listeners are attached; load ends by calling
                // checkTakePhotoButton.
                load();
            }

            private void load() {
                questionTextView.setText(question.getQuestion());
                // Only the first two answer options are shown; any others are ignored. With one
                // option, the second button is hidden; with none, both are.
                if(question.getAnswersOptions().size() >= 1)
                    answerRadioButton1.setText(question.getAnswersOptions().get(0));
                if(question.getAnswersOptions().size() >= 2)
                    answerRadioButton2.setText(question.getAnswersOptions().get(1));
                else
                    answerRadioButton2.setVisibility(View.GONE);

                // The photo button is shown only when the question names a triggering answer.
                if(StringUtils.isNotBlank(question.getTakePhotoIfAnswer()))
                    takePhotoButton.setVisibility(View.VISIBLE);
                else
                    takePhotoButton.setVisibility(View.GONE);

                if(question.isBold()){
                    questionTextView.setTypeface(null, Typeface.BOLD);
                }

                if(question.getAnswersOptions().size() == 0){
                    answerRadioButton1.setVisibility(View.GONE);
                    answerRadioButton2.setVisibility(View.GONE);
                }

                checkTakePhotoButton();
            }

            /**
             * Acts only on questions with a trigger answer. It resets the answer to empty, takes
             * the first checked button's text and enables the photo button on a case-insensitive
             * match. Example: trigger "no" with "No" checked gives answer "No" and an enabled
             * button; with "Yes" checked the button is disabled. The icon is a check once a photo
             * exists, otherwise a camera.
             */
            void checkTakePhotoButton(){
                if(StringUtils.isNotBlank(question.getTakePhotoIfAnswer())){
                    question.setAnswer("");

                    takePhotoButton.setEnabled(false);
                    for(RadioButton btn : answerRadioButtons){
                        if(btn.isChecked()){
                            String answer = btn.getText().toString();
                            question.setAnswer(answer);
                            if(StringUtils.equalsIgnoreCase(answer, question.getTakePhotoIfAnswer())) {
                                takePhotoButton.setEnabled(true);
                            }
                            break;
                        }
                    }
                    if(question.isTookPhoto()){
                        Drawable img = ContextCompat.getDrawable(activity, R.drawable.icon_check);
                        takePhotoButton.setCompoundDrawablesWithIntrinsicBounds(null,null,img,null);
                    }else{
                        Drawable img = ContextCompat.getDrawable(activity, R.drawable.icons8_camera_30);
                        takePhotoButton.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);
                    }
                }
            }
            /**
             * With neither button checked the question's earlier answer is left untouched, not
             * cleared.
             */
            public void save(){
                if(answerRadioButton1.isChecked())
                    question.setAnswer(answerRadioButton1.getText().toString());
                else if(answerRadioButton2.isChecked())
                    question.setAnswer(answerRadioButton2.getText().toString());
            }
            /**
             * Clearing always restores white, whatever colour was used to highlight.
             */
            void highlight(View view, boolean highlight){
                highlight(view, highlight, Color.GREEN);
            }
            void highlight(View view, boolean highlight, int color){
                if(highlight){
                    view.setBackgroundColor(color);
                }else{
                    view.setBackgroundColor(Color.WHITE);
                }

            }


            /**
             * The default form also requires a photo where the question demands one.
             */
            public boolean isValid(){
                return isValid(true);
            }
            /**
             * Valid means answered, plus either no photo required or a photo taken; with
             * checkPhoto false only the answer counts. A valid row is reset to white and an
             * invalid one painted in the Gold colour. Example: answered with a photo required but
             * none taken gives gold and false.
             */
            public boolean isValid(boolean checkPhoto){
                if(checkPhoto){
                    if(question.hasAnswer()){
                        if(!question.isPhotoRequired()){
                            highlight(view,false);
                            return true;
                        }else if(question.isTookPhoto()){
                            highlight(view,false);
                            return true;
                        }
                    }
                }else{
                    if(question.hasAnswer()){
                        highlight(view,false);
                        return true;
                    }
                }

                int orange = ContextCompat.getColor(view.getContext(), R.color.Gold);
                highlight(view, true, orange);
                return false;
            }
        }
    }


}
