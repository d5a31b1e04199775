/*
 * Keeps one lazily created shared instance; creating it builds a Handler on the calling thread's
 * Looper and keeps no reference to it.
 */
package com.p.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

@SuppressLint("ApplySharedPref")
public class HandlerSingleton {
    private static HandlerSingleton instance;
    private HandlerSingleton(){
        new Handler(Looper.myLooper());
    }

    public static HandlerSingleton getInstance(){
        if(instance == null){
            instance = new HandlerSingleton();
        }
        return instance;
    }
}
