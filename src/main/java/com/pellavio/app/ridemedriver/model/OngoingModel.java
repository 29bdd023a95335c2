/*
 * A plain mutable holder for one ride that is in progress, with string fields and direct getters
 * and setters. It also keeps the rider's name and mobile number. IsDriverAccept and IsRoundTrip
 * are ints that read 0 until set, and nothing is validated or derived.
 */
package com.pellavio.app.ridemedriver.model;

public class OngoingModel {


    /**
     * These fields have package access, so code in the same package can set them without the
     * setters.
     */
    String Id;
    /**
     * Kept apart from Id, so a ride carries both its own identifier and the booking it came from.
     */
    String BookingId;
    String RiderName;
    String RiderMobileNo;
    String DateRide;
    String StartAt;
    String PickupLocation;
    String DropLocation;
    /**
     * An int here, while MyBookingModel and RideHistoryModel store the driver-accept value as a
     * String, so values do not carry over between the models without conversion.
     */
    int IsDriverAccept;
    String EstimatedAmt;
    String Duration;
    String RideStatus;
    /**
     * Defaults to 0 when the setter is never called.
     */
    int IsRoundTrip;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBookingId() {
        return BookingId;
    }

    public void setBookingId(String bookingId) {
        BookingId = bookingId;
    }

    public String getDateRide() {
        return DateRide;
    }

    public void setDateRide(String dateRide) {
        DateRide = dateRide;
    }

    public String getStartAt() {
        return StartAt;
    }

    public void setStartAt(String startAt) {
        StartAt = startAt;
    }

    public String getRiderName() {
        return RiderName;
    }

    public void setRiderName(String riderName) {
        RiderName = riderName;
    }

    public String getRiderMobileNo() {
        return RiderMobileNo;
    }

    public void setRiderMobileNo(String riderMobileNo) {
        RiderMobileNo = riderMobileNo;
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

    public String getEstimatedAmt() {
        return EstimatedAmt;
    }

    public void setEstimatedAmt(String estimatedAmt) {
        EstimatedAmt = estimatedAmt;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public int getIsDriverAccept() {
        return IsDriverAccept;
    }

    public void setIsDriverAccept(int isDriverAccept) {
        IsDriverAccept = isDriverAccept;
    }

    public String getRideStatus() {
        return RideStatus;
    }

    public void setRideStatus(String rideStatus) {
        RideStatus = rideStatus;
    }

    public int getIsRoundTrip() {
        return IsRoundTrip;
    }

    public void setIsRoundTrip(int isRoundTrip) {
        IsRoundTrip = isRoundTrip;
    }
}
