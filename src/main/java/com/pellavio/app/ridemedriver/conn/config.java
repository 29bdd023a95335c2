/*
 * Holds the backend request URLs. Each one is BASE_URL followed by a Request_Id query, and most
 * end in a parameter name with '=', so callers append only the value, as in MY_ONGOING_LIST +
 * DriverId.
 */
package com.pellavio.app.ridemedriver.conn;

public class config {
    // The backend address; the ridemedriver.base_url system property points runs and tests elsewhere.
    public static String BASE_URL = System.getProperty("ridemedriver.base_url", "http://driver-api.example/WebApi/driver.aspx");


    /**
     * Every URL below is concatenated once, when the class initializes, so reassigning BASE_URL
     * afterwards leaves them unchanged; the system property has to be set before this class is
     * first used.
     */
    public static String LOGIN_URL = BASE_URL + "?Request_Id=854151&mobileno=";
    public static String MY_BOOKING_LIST = BASE_URL + "?Request_Id=854152&driverid=";

    public static String UPDATE_FIREBASE_ID = BASE_URL + "?Request_Id=854153&mobileno=";
    public static String DRIVER_DETAILS = BASE_URL + "?Request_Id=854155&mobileno=";

    public static String BOOKING_STATUS_UPDATE = BASE_URL + "?Request_Id=854156&id=";
    public static String NEW_BOOKING_DETAILS = BASE_URL + "?Request_Id=854157&driverid=";
    public static String BOOKING_REJECT = BASE_URL + "?Request_Id=854158&id=";
    /**
     * This Request_Id differs from BOOKING_REJECT's only by its trailing letter; dropping the
     * letter when editing makes the two constants identical.
     */
    public static String BOOKING_missed = BASE_URL + "?Request_Id=854158A&id=";
    public static String RIDE_START = BASE_URL + "?Request_Id=854159&id=";
    public static String RIDE_FINAL_AMOUNT = BASE_URL + "?Request_Id=854160&id=";
    public static String RIDE_END = BASE_URL + "?Request_Id=854161&id=";
    public static String DRIVER_LOCALITY = BASE_URL + "?Request_Id=854162&DriverId=";

    public static String DRIVER_CHECK_ONLINE = BASE_URL + "?Request_Id=854163&DriverId=";
    public static String SET_OFFLINE_STATUS = BASE_URL + "?Request_Id=854164&DriverId=";
    public static String SET_ONLINE_STATUS = BASE_URL + "?Request_Id=854165&DriverId=";
    public static String NEW_BOOKING_TIME_CHECK = BASE_URL + "?Request_Id=854166&DriverId=";

    public static String GENERATE_RIDE_BILL_AMT= BASE_URL + "?Request_Id=854167&bookingid=";
    /**
     * This and DRIVER_RUNNING_STATUS stop right after the Request_Id, so any parameter a caller
     * adds has to begin with '&'.
     */
    public static String BILL_AMOUNT_PAY= BASE_URL + "?Request_Id=854168";

    public static String MY_ONGOING_LIST = BASE_URL + "?Request_Id=854169&driverid=";
    public static String MY_RIDEHISTORY_LIST = BASE_URL + "?Request_Id=854170&driverid=";
    public static String DRIVER_RUNNING_STATUS = BASE_URL + "?Request_Id=854171";
    public static String DRIVERASSINGCHECK = BASE_URL + "?Request_Id=854152A&DriverId=";

}
