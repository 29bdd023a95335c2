/*
 * A plain mutable holder for one booking as shown in a booking list. Most fields are strings with
 * direct getters and setters, with no checks or conversions. IsRoundTrip is an int, and a raw
 * JSONObject can be attached alongside the parsed fields. getPaymentStatus is the only accessor
 * that derives a value instead of returning the field.
 */
package com.pellavio.app.ridemedriver.model;

import org.json.JSONObject;

public class MyBookingModel {

    /**
     * These fields have package access, so classes in the same package can read or write them
     * directly without going through the setters.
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
     * Unlike the other flags here this is an int, so it reads 0 until setIsRoundTrip is called.
     */
    int IsRoundTrip;
    /**
     * A String flag, whereas the round-trip flag is an int, so callers compare it as text.
     */
    String IsFeedback;
    String RideType;
    String ExpectedRide;
    String Distance;
    String paymentStatus;
    /**
     * Holds whatever JSONObject setJson was given, by reference, so changes made to that object
     * through another holder show up here too.
     */
    private JSONObject json;

    /**
     * Kept as a String here, while OngoingModel keeps the same idea as an int.
     */
    private String isDriverAccept;

    private String riderName;
    private String riderMobileNo;
    private String vehicle;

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
     * Maps the stored code to a label: only the exact string "16" gives "(Paid)", and any other
     * value, including "", gives "(Not Paid)". setPaymentStatus must have been called with a
     * non-null value first, because equals is called on the field itself.
     */
    public String getPaymentStatus() {
        if (paymentStatus.equals("16")){
            return "(Paid)";
        }else {
            return "(Not Paid)";
        }

    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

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

    public String getDateRide() {
        return DateRide;
    }

    public void setDateRide(String dateRide) {
        DateRide = dateRide;
    }

    public String getStartat() {
        return Startat;
    }

    public void setStartat(String startat) {
        Startat = startat;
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


    public void setJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
