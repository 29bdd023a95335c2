package com.santalu.ticketview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the TicketView library (not served here): a plain container for its children.
 */
public class TicketView extends FrameLayout {

    public TicketView(Context context) {
        super(context);
    }

    public TicketView(Context context, AttributeSet attrs) {
        // Ticket attributes in attrs are ignored and no ticket outline is drawn, unlike the
        // library.
        super(context, attrs);
    }
}
