/*
 * Callback that receives the clicked View and an int supplied by the caller.
 */
package com.pellavio.app.ridemedriver.utils;

import android.view.View;

public interface ItemClickListner {
     void onClick(View view,int i);
}
