/*
 * A plain mutable holder for one entry in the ride history. It has the same booking fields as
 * MyBookingModel, plus a booking status, a cash-collection OTP string and a raw key/value map.
 * Every accessor returns or stores its field directly, except getPaymentStatus, which turns the
 * stored code into a label.
 */
package com.pellavio.app.ridemedriver.model;

import java.util.Map;

public class RideHistoryModel {


    /**
     * Stored and returned as given by its setter and getter, with no formatting or checks.
     */
    private String cash_collect_otp;
    /**
     * These fields have package access, so other classes in this package can set them without the
     * setters.
     */
    String Id;
    String RideId;
    String Bookedat;
    String DateRide;
    String Startat;
    String Estimated;
    String NET_AMOUNT;
    String RideStatus;
    String PickupLocation;
    String DropLocation;
    /**
     * Reads 0 until setIsRoundTrip is called.
     */
    int IsRoundTrip;
    String IsFeedback;
    String RideType;
    String ExpectedRide;
    String Distance;
    String paymentStatus;
    /**
     * A separate field from RideStatus, with its own getter and setter, so the two values can
     * differ.
     */
    private String bookingStatus;
    /**
     * setMap stores the caller's map by reference, so later changes to that map are visible
     * through getMap.
     */
    private Map<String, Object> map;
    /**
     * This returns the isDriverAccept field that is declared further down the class; Java lets
     * methods use fields declared later.
     */
    public String getIsDriverAccept() {
        return isDriverAccept;
    }

    public String getRideType() {
        return RideType;
    }

    public String getExpectedRide() {
        return ExpectedRide;
    }

    public void setExpectedRide(String expectedRide) {
        ExpectedRide = expectedRide;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    /**
     * Only the exact string "16" yields "(Paid)", and any other non-null value yields "(Not
     * Paid)". A payment status must have been set before this is called, because equals is invoked
     * on the field.
     */
    public String getPaymentStatus() {
        if (paymentStatus.equals("16")) {
            return "(Paid)";
        } else {
            return "(Not Paid)";
        }

    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * These private fields sit after the methods but belong to the same instance state as the
     * fields above.
     */
    private String isDriverAccept;

    private String riderName;
    private String riderMobileNo;
    private String vehicle;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getRideId() {
        return RideId;
    }

    public void setRideId(String rideId) {
        RideId = rideId;
    }

    public String getBookedat() {
        return Bookedat;
    }

    public void setBookedat(String bookedat) {
        Bookedat = bookedat;
    }

    public void setStartat(String startat) {
        Startat = startat;
    }

    public String getStartat() {
        return Startat;
    }

    public String getEstimated() {
        return Estimated;
    }

    public void setEstimated(String estimated) {
        Estimated = estimated;
    }

    public String getNET_AMOUNT() {
        return NET_AMOUNT;
    }

    public void setNET_AMOUNT(String NET_AMOUNT) {
        this.NET_AMOUNT = NET_AMOUNT;
    }

    public String getRideStatus() {
        return RideStatus;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setRideStatus(String rideStatus) {
        RideStatus = rideStatus;
    }

    public String getPickupLocation() {
        return PickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        PickupLocation = pickupLocation;
    }

    public String getDropLocation() {
        return DropLocation;
    }

    public void setDropLocation(String dropLocation) {
        DropLocation = dropLocation;
    }

    public int getIsRoundTrip() {
        return IsRoundTrip;
    }

    public void setIsRoundTrip(int isRoundTrip) {
        IsRoundTrip = isRoundTrip;
    }

    public String getIsFeedback() {
        return IsFeedback;
    }

    public void setIsFeedback(String isFeedback) {
        IsFeedback = isFeedback;
    }

    public void setRideType(String rideType) {
        RideType = rideType;
    }

    public void setIsDriverAccept(String isDriverAccept) {
        this.isDriverAccept = isDriverAccept;
    }

    public String getRiderName() {
        return riderName;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    public String getRiderMobileNo() {
        return riderMobileNo;
    }

    public void setRiderMobileNo(String riderMobileNo) {
        this.riderMobileNo = riderMobileNo;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setCash_collect_otp(String cash_collect_otp) {
        this.cash_collect_otp = cash_collect_otp;
    }

    public String getCash_collect_otp() {
        return cash_collect_otp;
    }
}
