/*
 * Checks that a value set before a callback is attached is not replayed to it: only the later
 * value reaches the callback, and getData returns it.
 */
package com.callback;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CallbackDataTest {

    @Test
    public void setDataHandsTheValueToTheCallback() {
        List<String> seen = new ArrayList<>();
        CallbackData<String> data = new CallbackData<>();
        data.setData("before");
        data.setCallback(seen::add);
        data.setData("after");
        assertEquals(1, seen.size());
        assertEquals("after", seen.get(0));
        assertEquals("after", data.getData());
    }
}
