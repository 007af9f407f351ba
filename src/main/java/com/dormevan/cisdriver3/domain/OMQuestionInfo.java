/*
 * Models a questionnaire: titles, type codes, a disclaimer and confirmation text, a mandatory flag
 * and an ordered list of questions. Each OMQuestion keeps its text, its answer options, the chosen
 * answer and an optional answer that calls for a photo. From these it derives whether the question
 * counts as answered and whether a photo is still needed. The questionnaire gets a local id from a
 * static counter or from the caller, plus an optional Long id used to match messages with the
 * server.
 */
package com.dormevan.cisdriver3.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OMQuestionInfo {

    /**
     * Advanced only by the no-argument constructor, so its ids run 0, 1, 2 and so on within a
     * process. Ids passed to the int constructor do not move it and can coincide with counted
     * ones.
     */
    private static int questionIdCounter = 0;                  // Count of number of questionnaire that has been created

    public static class OMQuestion
    {
        final String question;
        final List<String> answersOptions;
        private String answer = null;
        private String takePhotoIfAnswer = "";
        private boolean tookPhoto = false;
        private boolean bold = false;
        private String photo = "";

        public OMQuestion(String question, List<String> answersOptions)
        {
            this.question = question;
            this.answersOptions = answersOptions;
        }

        public String getQuestion() {
            return question;
        }

        public List<String> getAnswersOptions() {
            return answersOptions;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getTakePhotoIfAnswer() {
            return takePhotoIfAnswer;
        }

        public void setTakePhotoIfAnswer(String takePhotoIfAnswer) {
            this.takePhotoIfAnswer = takePhotoIfAnswer;
        }

        /**
         * A non-blank answer counts as answered. A question with no options also counts as
         * answered, even when it has no answer.
         */
        public boolean hasAnswer()
        {
            if(StringUtils.isNotBlank(answer))
            {
                return true;
            }
            return answersOptions.size() == 0;
        }

        public boolean isPhotoRequired()
        {
            return isPhotoRequired(false);
        }

        /**
         * All four tests must hold: the question is answered, a trigger answer is set, the answer
         * equals the trigger ignoring case, and, when checkedTookPhoto is true, no photo has been
         * taken yet. Example: trigger "No" and answer "no" give true, but with checkedTookPhoto
         * and tookPhoto both true the result is false. A question with no options and no answer
         * passes hasAnswer but fails the comparison, so it gives false.
         */
        public boolean isPhotoRequired(boolean checkedTookPhoto)
        {
            return hasAnswer()
                    && StringUtils.isNotBlank(takePhotoIfAnswer)
                    && StringUtils.equalsIgnoreCase(answer, takePhotoIfAnswer)
                    && !(checkedTookPhoto
                        && tookPhoto);
        }

        public boolean isTookPhoto() {
            return tookPhoto;
        }

        public void setTookPhoto(boolean tookPhoto) {
            this.tookPhoto = tookPhoto;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

    private String title = "";
    private String titleInfo = "";
    private String type = "";
    private String subType = "";
    private String subTitle = "";
    /**
     * getQuestions returns this list itself, so callers that add to it change the questionnaire;
     * setQuestions replaces the reference.
     */
    private List<OMQuestion> questions=new ArrayList<OMQuestion>();
    private String disclaimer = "";
    private String confirmText = "";
    private Long idLong = null; // Used to correlate the messages with the server
    private boolean mandatory = false;
    private final int id;


    public Long getIdLong() {
        return idLong;
    }

    public void setIdLong(Long idLong) {
        this.idLong = idLong;
    }

    public OMQuestionInfo(int id)
    {
        this.id = id;
    }

    public OMQuestionInfo()
    {
        this.id = questionIdCounter++;
    }

    /**
     * Matches by identity, not equals, and numbers from 1. The third question gives 3, and an
     * equal but distinct object gives -1.
     */
    public int getQuestionLineNo(OMQuestion question)
    {
        for(int i = 0; i < questions.size(); i++)
        {
            if(question == questions.get(i))
            {
                return i + 1;
            }
        }
        return -1;
    }

    public int getId()
    {
        return this.id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleInfo() {
        return titleInfo;
    }

    public void setTitleInfo(String titleInfo) {
        this.titleInfo = titleInfo;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<OMQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<OMQuestion> questions) {
        this.questions = questions;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
