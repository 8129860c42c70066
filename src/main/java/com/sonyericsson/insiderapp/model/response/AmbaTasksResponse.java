/*
 * Models the ambassador tasks reply as a tree of mutable beans: the task list, an optional field
 * marketing manager contact and an optional training summary with per-device scores. Every list in
 * the tree is final and created empty at construction, so no getter ever returns a null list and a
 * parser fills them by adding to what the getters return. Each Task holds several lists side by
 * side, with questions holding answers and answer ids tying answers to the Percent entries and to
 * the user's answer key. The json text and headers inherited from RESTResponse travel with the
 * parsed result.
 */
package com.sonyericsson.insiderapp.model.response;

import com.sonyericsson.insiderapp.rest.RESTResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Ambassador tasks, parsed by hand in AmbaService.getTasks. It extends RESTResponse so that test
 * JSON can be handed in as if it came from the server. The lists start empty and are filled
 * through their getters.
 */
public class AmbaTasksResponse extends RESTResponse {

    /**
     * Final and created here, so getTasks never returns null; an empty list means no task was
     * added, and every caller works on this same instance.
     */
    private final List<Task> tasks = new ArrayList<Task>();

    /**
     * Null when the reply has no contact array.
     */
    private FMM fmm;

    /**
     * Null when the reply has no trainings object.
     */
    private Training training;

    public List<Task> getTasks() {
        return tasks;
    }

    public FMM getFmm() {
        return fmm;
    }

    public void setFmm(FMM fmm) {
        this.fmm = fmm;
    }

    public Training getTraining() {
        return training;
    }

    public void setTraining(Training training) {
        this.training = training;
    }

    /**
     * The field marketing manager to contact.
     */
    public static class FMM {

        private String firstname;

        private String lastname;

        private String email;

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * The ambassador's training scores: the average and one score per device.
     */
    public static class Training {

        /**
         * A primitive int, so a training without a set average reads as 0, indistinguishable from
         * a real score of 0.
         */
        private int averageScore;

        /**
         * Like the outer lists it has no setter and starts empty, so devices are added through
         * getDevices.
         */
        private final List<TrainingDevice> devices = new ArrayList<TrainingDevice>();

        public int getAverageScore() {
            return averageScore;
        }

        public void setAverageScore(int averageScore) {
            this.averageScore = averageScore;
        }

        public List<TrainingDevice> getDevices() {
            return devices;
        }
    }

    /**
     * One device's training score, the title being the text as sent; score stays 0 unless set.
     */
    public static class TrainingDevice {

        private int score;

        private String title;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One task. The task type is one of the AmbaService.TAKS_* codes and decides which of the
     * lists are used.
     */
    public static class Task {

        /**
         * A primitive, so a task never given a uid reads as 0.
         */
        private int taskUid;

        /**
         * False unless set; nothing here ties it to taskCompletedText, so both are set
         * independently.
         */
        private boolean taskCompleted;

        private String taskTitle;

        private String taskDescription;

        private String taskCompletedText;

        /**
         * A plain int with no check, so any number, known code or not, is stored as given.
         */
        private int taskType;

        /**
         * Stays 0 unless set, the same value a task with no submits has.
         */
        private int totalSubmits;

        /**
         * The date as sent; null when the key is missing.
         */
        private String lastEntryDate;

        /**
         * Image urls of an image upload task.
         */
        private final List<String> images = new ArrayList<String>();

        /**
         * Starts empty; only task types that use devices get entries added.
         */
        private final List<Device> devices = new ArrayList<Device>();

        /**
         * Share of each answer of a polling task.
         */
        private final List<Percent> percentage = new ArrayList<Percent>();

        /**
         * Starts empty and gets entries only through getQuestions().add.
         */
        private final List<Question> questions = new ArrayList<Question>();

        /**
         * The answer id the user gave; null when the user has not answered.
         */
        private String userAnswerKey;

        public int getTaskUid() {
            return taskUid;
        }

        public void setTaskUid(int taskUid) {
            this.taskUid = taskUid;
        }

        public boolean isTaskCompleted() {
            return taskCompleted;
        }

        public void setTaskCompleted(boolean taskCompleted) {
            this.taskCompleted = taskCompleted;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public String getTaskDescription() {
            return taskDescription;
        }

        public void setTaskDescription(String taskDescription) {
            this.taskDescription = taskDescription;
        }

        public String getTaskCompletedText() {
            return taskCompletedText;
        }

        public void setTaskCompletedText(String taskCompletedText) {
            this.taskCompletedText = taskCompletedText;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public int getTotalSubmits() {
            return totalSubmits;
        }

        public void setTotalSubmits(int totalSubmits) {
            this.totalSubmits = totalSubmits;
        }

        public String getLastEntryDate() {
            return lastEntryDate;
        }

        public void setLastEntryDate(String lastEntryDate) {
            this.lastEntryDate = lastEntryDate;
        }

        /**
         * Returns the live list, so adding to it changes this task; the same holds for the other
         * list getters of Task.
         */
        public List<String> getImages() {
            return images;
        }

        public List<Device> getDevices() {
            return devices;
        }

        public List<Percent> getPercentage() {
            return percentage;
        }

        public List<Question> getQuestions() {
            return questions;
        }

        public String getUserAnswerKey() {
            return userAnswerKey;
        }

        public void setUserAnswerKey(String userAnswerKey) {
            this.userAnswerKey = userAnswerKey;
        }

        /**
         * A device selectable in a task; deviceUid stays 0 unless set.
         */
        public static class Device {

            private int deviceUid;

            private String deviceTitle;

            public int getDeviceUid() {
                return deviceUid;
            }

            public void setDeviceUid(int deviceUid) {
                this.deviceUid = deviceUid;
            }

            public String getDeviceTitle() {
                return deviceTitle;
            }

            public void setDeviceTitle(String deviceTitle) {
                this.deviceTitle = deviceTitle;
            }
        }

        /**
         * Percentage of the answer with this id.
         */
        public static class Percent {

            private String id;

            /**
             * A double stored as given, with no range check and no check that the entries of a
             * task add up to any total; a value of 37.5 stays 37.5.
             */
            private double percent;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public double getPercent() {
                return percent;
            }

            public void setPercent(double percent) {
                this.percent = percent;
            }
        }

        /**
         * A question with its answers. The question type decides how the answers are offered.
         */
        public static class Question {

            /**
             * Kept as a string, so ids are compared as text.
             */
            private String questionId;

            /**
             * Free text with no set of allowed values checked here, so an unknown type is stored
             * like any other.
             */
            private String questionType;

            private String questionTitle;

            /**
             * Final and empty until answers are added through getAnswers.
             */
            private final List<Answer> answers = new ArrayList<Answer>();

            public String getQuestionId() {
                return questionId;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public String getQuestionType() {
                return questionType;
            }

            public void setQuestionType(String questionType) {
                this.questionType = questionType;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public void setQuestionTitle(String questionTitle) {
                this.questionTitle = questionTitle;
            }

            public List<Answer> getAnswers() {
                return answers;
            }
        }

        /**
         * Its id is the string that Percent ids and the task's userAnswerKey refer to, matched as
         * text: for an answer with id "2", the Percent with id "2" holds its share, and a
         * userAnswerKey of "2" means the user chose it.
         */
        public static class Answer {

            private String id;

            private String text;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

}
