package org.norbero;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void bloodLineHoldsTheParentsOrTheItemWithoutThem() {
        assertEquals(Collections.singletonList("dictionary"), new BloodLine<String>("dictionary", true).getBloodLine());
    }
}
