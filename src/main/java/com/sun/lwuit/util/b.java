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
class b implements Runnable {
    private final EventDispatcher a;
    
    b(EventDispatcher dispatcher) {
        this.a = dispatcher;
    }
    
    /**
     * Must run on the EDT; any other thread gets an IllegalStateException before anything is
     * dispatched.
     */
    public final void run() {
        if(!Display.getInstance().isEdt()) {
            throw new IllegalStateException("This method should not be invoked by external code!");
        }
        // The first matching listener array type wins, and the payload is cast to match it. If no
        // type matches, run returns without dispatching.
        if(EventDispatcher.a(a) instanceof ActionListener[]) {
            EventDispatcher.a(a, (ActionListener[])EventDispatcher.a(a), (ActionEvent)EventDispatcher.a_2(a));
            return;
        }
        if(EventDispatcher.a(a) instanceof FocusListener[]) {
            EventDispatcher.a(a, (FocusListener[])EventDispatcher.a(a), (Component)EventDispatcher.a_2(a));
            return;
        }
        if(EventDispatcher.a(a) instanceof DataChangedListener[]) {
            // This branch needs an int[] payload with at least two entries.
            EventDispatcher.a(a, (DataChangedListener[])EventDispatcher.a(a), ((int[])EventDispatcher.a_2(a))[0], ((int[])EventDispatcher.a_2(a))[1]);
            return;
        }
        if(EventDispatcher.a(a) instanceof SelectionListener[]) {
            EventDispatcher.a(a, (SelectionListener[])EventDispatcher.a(a), ((int[])EventDispatcher.a_2(a))[0], ((int[])EventDispatcher.a_2(a))[1]);
            return;
        }
        if(EventDispatcher.a(a) instanceof StyleListener[]) {
            // The payload here is an Object[] holding a String at index 0 and a Style at index 1.
            Object[] arr = (Object[])EventDispatcher.a_2(a);
            EventDispatcher.a(a, (StyleListener[])EventDispatcher.a(a), (String)arr[0], (Style)arr[1]);
            return;
        }
    }
}
