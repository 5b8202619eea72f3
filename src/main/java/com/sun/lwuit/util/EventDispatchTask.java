/*
 * Delivers one pending event on the EDT. It reads the dispatcher's pending listener array and
 * payload through EventDispatcher's static accessors, picks the listener kind from the array's
 * runtime type, unpacks the payload into the shape that kind needs, and passes both to the
 * matching fire overload.
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.events.StyleListener;
import com.sun.lwuit.plaf.Style;

/**
 * 在EDT线程上按监听器类型分发事件
 */
class EventDispatchTask implements Runnable {
    private final EventDispatcher dispatcher;
    
    EventDispatchTask(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
    
    public final void run() {
        // Stops any caller that is not on the EDT, so listeners only ever run on the UI thread; a
        // worker thread calling run directly gets the exception.
        if(!Display.getInstance().isEdt()) {
            throw new IllegalStateException("This method should not be invoked by external code!");
        }
        // The checks run in a fixed order and the first matching array type returns; an array of
        // none of these five types delivers nothing.
        if(EventDispatcher.getPendingListeners(dispatcher) instanceof ActionListener[]) {
            EventDispatcher.fire(dispatcher, (ActionListener[])EventDispatcher.getPendingListeners(dispatcher), (ActionEvent)EventDispatcher.getPendingPayload(dispatcher));
            return;
        }
        if(EventDispatcher.getPendingListeners(dispatcher) instanceof FocusListener[]) {
            EventDispatcher.fire(dispatcher, (FocusListener[])EventDispatcher.getPendingListeners(dispatcher), (Component)EventDispatcher.getPendingPayload(dispatcher));
            return;
        }
        if(EventDispatcher.getPendingListeners(dispatcher) instanceof DataChangedListener[]) {
            // The payload here is an int[] whose elements 0 and 1 become the two int arguments.
            EventDispatcher.fire(dispatcher, (DataChangedListener[])EventDispatcher.getPendingListeners(dispatcher), ((int[])EventDispatcher.getPendingPayload(dispatcher))[0], ((int[])EventDispatcher.getPendingPayload(dispatcher))[1]);
            return;
        }
        if(EventDispatcher.getPendingListeners(dispatcher) instanceof SelectionListener[]) {
            EventDispatcher.fire(dispatcher, (SelectionListener[])EventDispatcher.getPendingListeners(dispatcher), ((int[])EventDispatcher.getPendingPayload(dispatcher))[0], ((int[])EventDispatcher.getPendingPayload(dispatcher))[1]);
            return;
        }
        if(EventDispatcher.getPendingListeners(dispatcher) instanceof StyleListener[]) {
            // The style payload is an Object[] holding a String at 0 and a Style at 1.
            Object[] arr = (Object[])EventDispatcher.getPendingPayload(dispatcher);
            EventDispatcher.fire(dispatcher, (StyleListener[])EventDispatcher.getPendingListeners(dispatcher), (String)arr[0], (Style)arr[1]);
            return;
        }
    }
}
