/*
 * Wraps the ambassador status payload, whose JSON key "AmbassadorStatusList" fills the nested
 * AmbassadorStatusList, and turns its raw string lists into values for display. The derived
 * getters each read through getAmbassadorStatusList(), so that object must be set before any of
 * them is called. Date getters parse a yyyy-MM-dd string and re-render it with DateFormat.format,
 * returning null when the source is absent or does not parse. List getters tolerate a null list:
 * trainings come back as an empty list, the average score as null, and the contact as an FMM with
 * unset fields. The inner classes are plain holders whose field names, or SerializedName keys,
 * match the JSON.
 */
package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.sonyericsson.insiderapp.utils.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AmbaGetStatusResponse {

    /**
     * Gson reads the JSON key of the same name into this field; the derived getters below all
     * depend on it being non-null.
     */
    @SerializedName("AmbassadorStatusList")
    private AmbassadorStatusList AmbassadorStatusList;
    
    
    /**
     * Reformats LastEntryDate from yyyy-MM-dd through DateFormat.format, e.g. "2014-03-05" is
     * parsed to that day and then re-rendered; a missing date or a parse failure leaves the result
     * null.
     */
    public String getSalesDate() {
        String result = null;
        
        if(getAmbassadorStatusList().getLastEntryDate() != null) {
            try {
                // A new formatter is built on each call, so no SimpleDateFormat instance is shared
                // between callers.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatter.parse(getAmbassadorStatusList().getLastEntryDate());
                result = DateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Keeps only training entries that name a device, in their original order; the returned list
     * is always a new one, so it is empty rather than null when training is absent.
     */
    public List<Training> getTrainings() {
        List<Training> result = new ArrayList<Training>();
        List<Training> traininig = getAmbassadorStatusList().getTraining();
        
        if(traininig != null) {
            for(Training t : traininig) {
                if(t.getDevice() != null) {
                    result.add(t);
                }
            }
            return result;
        }
        return result;
    }
    
    /**
     * Takes the first training entry whose averageScore is non-null, e.g. entries with scores
     * null, "82", "90" give "82"; null if no entry has one or the list is absent.
     */
    public String getAverageScore() {
        String result = null;
        
        List<Training> traininig = getAmbassadorStatusList().getTraining();
        
        if(traininig != null) {
            for(Training t : traininig) {
                if(t.getAverageScore() != null) {
                    // Concatenating with the empty string converts the value to its string form.
                    result = "" + t.getAverageScore();
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Only the first stock entry's SubmitDate is used, parsed as yyyy-MM-dd and reformatted with
     * DateFormat.format; null if the list is null or empty, the date is null, or parsing fails.
     */
    public String getStockDate() {
        String result = null;
        SimpleDateFormat formatter;
        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            List<Stock> stock = getAmbassadorStatusList().getStock();
            // The size check guards get(0) against an empty list.
            if(stock != null && stock.size() > 0) {
                String sdate = stock.get(0).getSubmitDate();
                if(sdate != null) {
                    Date date = formatter.parse(sdate);
                    result = DateFormat.format(date);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    

    public AmbassadorStatusList getAmbassadorStatusList() {
        return AmbassadorStatusList;
    }

    public void setAmbassadorStatusList(AmbassadorStatusList ambassadorStatusList) {
        AmbassadorStatusList = ambassadorStatusList;
    }
    
    /**
     * Merges every FMM entry into one new contact: for each field, any later non-empty value
     * overwrites an earlier one, so e.g. entries {email "a", firstname ""} then {email "",
     * firstname "B"} give email "a" and firstname "B".
     */
    public FMM getContact() {
        FMM result = new FMM();
        List<FMM> fmm = getAmbassadorStatusList().getFMM();
        
        if(fmm != null && fmm.size() > 0) {
            for(FMM f : fmm) {
                // Both null and empty strings are skipped, so blank values in later entries never
                // erase earlier ones.
                if(f.getEmail() != null && f.getEmail().length() > 0) {
                    result.setEmail(f.getEmail());
                }
                if(f.getFirstname() != null && f.getFirstname().length() > 0) {
                    result.setFirstname(f.getFirstname());
                }
                if(f.getLastname() != null && f.getLastname().length() > 0) {
                    result.setLastname(f.getLastname());
                }
            }
        }
        
        
        return result;
    }

    /**
     * Gson maps each field by its own name, so the capitalised names such as LastEntryDate and FMM
     * must match the JSON keys exactly.
     */
    public class AmbassadorStatusList {
        /**
         * Expected as a yyyy-MM-dd string, the only pattern getSalesDate can parse.
         */
        private String LastEntryDate;
        private String OverallSubmited;
        private List<CurrentlyPromoted> CurrentlyPromoted;
        private List<IMEI> lastIMEIs;
        private List<Stock> stock;
        private List<FMM> FMM;
        private List<Training> training;
        
        public List<CurrentlyPromoted> getCurrentlyPromoted() {
            return CurrentlyPromoted;
        }
        public void setCurrentlyPromoted(List<CurrentlyPromoted> currentlyPromoted) {
            CurrentlyPromoted = currentlyPromoted;
        }
        
        public String getLastEntryDate() {
            return LastEntryDate;
        }
        
        public void setLastEntryDate(String lastEntryDate) {
            LastEntryDate = lastEntryDate;
        }
        public String getOverallSubmited() {
            return OverallSubmited;
        }
        public void setOverallSubmited(String overallSubmited) {
            OverallSubmited = overallSubmited;
        }
        
        public List<Stock> getStock() {
            return stock;
        }
        public void setStock(List<Stock> stock) {
            this.stock = stock;
        }
        public List<IMEI> getLastIMEIs() {
            return lastIMEIs;
        }
        public void setLastIMEIs(List<IMEI> lastIMEIs) {
            this.lastIMEIs = lastIMEIs;
        }
        public List<FMM> getFMM() {
            return FMM;
        }
        public void setFMM(List<FMM> fMM) {
            FMM = fMM;
        }
        public List<Training> getTraining() {
            return training;
        }
        public void setTraining(List<Training> training) {
            this.training = training;
        }
    }
    
    /**
     * The JSON key "internal-name" is not a valid Java identifier, hence the explicit mapping.
     */
    public class CurrentlyPromoted {
        @SerializedName("internal-name")
        private String internalName;
        private String Device;
        
        public String getInternalName() {
            return internalName;
        }
        public void setInternalName(String internalName) {
            this.internalName = internalName;
        }
        public String getDevice() {
            return Device;
        }
        public void setDevice(String device) {
            Device = device;
        }
       
    }
    
    /**
     * Scores are kept as strings; getAverageScore returns the first non-null averageScore as text.
     */
    public class Training {
        private String averageScore;
        private String score;
        private String Device;
        
        public String getAverageScore() {
            return averageScore;
        }
        public void setAverageScore(String averageScore) {
            this.averageScore = averageScore;
        }
        public String getScore() {
            return score;
        }
        public void setScore(String score) {
            this.score = score;
        }
        public String getDevice() {
            return Device;
        }
        public void setDevice(String device) {
            Device = device;
        }
    }
    
    /**
     * The JSON key "e-mail" is mapped explicitly; the other two fields match their keys by name.
     */
    public class FMM {
        private String firstname;
        private String lastname;
        @SerializedName("e-mail")
        private String email;
        
        public String getEmail() {
            return email;
        }
        public void setEmail(String email) {
            this.email = email;
        }
        public String getLastname() {
            return lastname;
        }
        public void setLastname(String lastname) {
            this.lastname = lastname;
        }
        public String getFirstname() {
            return firstname;
        }
        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }
    }
    
    public class Stock {
        private String Device;
        /**
         * Parsed as yyyy-MM-dd by getStockDate, and only for the first stock entry.
         */
        private String SubmitDate;
        private String stock;
        
        public String getDevice() {
            return Device;
        }
        public void setDevice(String device) {
            Device = device;
        }
        public String getSubmitDate() {
            return SubmitDate;
        }
        public void setSubmitDate(String submitDate) {
            SubmitDate = submitDate;
        }
        public String getStock() {
            return stock;
        }
        public void setStock(String stock) {
            this.stock = stock;
        }
    }
    
    /**
     * All three values are held as raw strings, with no parsing of the submit date.
     */
    public class IMEI {
        private String SubmitDate;
        private String Device;
        private String IMEI;
        
        public String getIMEI() {
            return IMEI;
        }
        public void setIMEI(String iMEI) {
            IMEI = iMEI;
        }
        public String getDevice() {
            return Device;
        }
        public void setDevice(String device) {
            Device = device;
        }
        public String getSubmitDate() {
            return SubmitDate;
        }
        public void setSubmitDate(String submitDate) {
            SubmitDate = submitDate;
        }
       
    }
}
