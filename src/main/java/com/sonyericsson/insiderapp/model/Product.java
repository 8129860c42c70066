/*
 * Plain data record for one product: its identity and sync keys, a raffle window, several
 * notification dates, and flags for product kind and activation. The only logic is isPhone, which
 * treats a product as a phone when none of the tablet, UX catalogue or ambassador flags is set.
 */
package com.sonyericsson.insiderapp.model;

import java.util.Date;

public class Product {
	
	/**
	 * Public constant that nothing in this class uses, and it is independent of the ambassador
	 * flag.
	 */
	public static final String AMBASSADOR = "Ambassador";
	
	private int id;
	
	private String name;
	
	private String productKey;
	
	/**
	 * Start and end are not checked against each other, and either may be null.
	 */
	private Date raffleStart;
	private Date raffleEnd;
	
	private boolean active;
	private String trainingId;
	private int ccLc;
	private Date newDate;
	private String syncId;
	
	/**
	 * Three independent dates, each null until a caller sets it.
	 */
	private Date newRaffleNotificationDate;
	private Date newProductNotificationDate;	
	private Date endRaffleNotificationDate;
	
	/**
	 * A plain flag that nothing in this class acts on.
	 */
	private boolean activateOnRestart;
	
	/**
	 * The three kind flags do not exclude each other, so more than one may be true at once.
	 */
	private boolean tablet;
	private boolean uxcatalogue;
	private boolean ambassador;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public Date getRaffleStart() {
		return raffleStart;
	}

	public void setRaffleStart(Date raffleStart) {
		this.raffleStart = raffleStart;
	}

	public Date getRaffleEnd() {
		return raffleEnd;
	}

	public void setRaffleEnd(Date raffleEnd) {
		this.raffleEnd = raffleEnd;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getTrainingId() {
		return trainingId;
	}

	public void setTrainingId(String trainingId) {
		this.trainingId = trainingId;
	}

	public int getCcLc() {
		return ccLc;
	}

	public void setCcLc(int ccLc) {
		this.ccLc = ccLc;
	}

	public Date getNewDate() {
		return newDate;
	}

	public void setNewDate(Date newDate) {
		this.newDate = newDate;
	}

	public String getSyncId() {
		return syncId;
	}

	public void setSyncId(String syncId) {
		this.syncId = syncId;
	}

	public Date getNewRaffleNotificationDate() {
		return newRaffleNotificationDate;
	}

	public void setNewRaffleNotificationDate(Date newRaffleNotificationDate) {
		this.newRaffleNotificationDate = newRaffleNotificationDate;
	}

	public Date getNewProductNotificationDate() {
		return newProductNotificationDate;
	}

	public void setNewProductNotificationDate(Date newProductNotificationDate) {
		this.newProductNotificationDate = newProductNotificationDate;
	}

	public boolean isActivateOnRestart() {
		return activateOnRestart;
	}

	public void setActivateOnRestart(boolean activateOnRestart) {
		this.activateOnRestart = activateOnRestart;
	}

	public Date getEndRaffleNotificationDate() {
		return endRaffleNotificationDate;
	}

	public void setEndRaffleNotificationDate(Date endRaffleNotificationDate) {
		this.endRaffleNotificationDate = endRaffleNotificationDate;
	}
	
	public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public boolean isUxcatalogue() {
        return uxcatalogue;
    }

    public void setUxcatalogue(boolean uxcatalogue) {
        this.uxcatalogue = uxcatalogue;
    }
    
	public boolean isAmbassador() {
		return ambassador;
	}

	public void setAmbassador(boolean ambassador) {
		this.ambassador = ambassador;
	}
	
	/**
	 * Derived, not stored. With tablet, uxcatalogue and ambassador all false the result is true,
	 * and setting any one of them to true makes it false. A freshly created Product therefore
	 * counts as a phone.
	 */
	public boolean isPhone() {
	    return !tablet && !uxcatalogue && !ambassador;
	}
	
}
