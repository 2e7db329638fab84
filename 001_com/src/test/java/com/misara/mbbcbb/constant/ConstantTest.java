/*
 * Checks that OwnerType.getTypeByValue matches only the exact value string, giving null for padded
 * or blank input, and that DataField builds field names from a first id given as an int or a
 * string.
 */
package com.misara.mbbcbb.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.misara.mbbcbb.constant.OwnerType;

import org.junit.jupiter.api.Test;

class ConstantTest {
    @Test
    void ownerTypeIsFoundByExactValue() {
        assertEquals(OwnerType.V8_SUBHEALTH_OWNER_TYPE_4027, OwnerType.getTypeByValue("4027"));
        assertNull(OwnerType.getTypeByValue(" 4025"));
        assertNull(OwnerType.getTypeByValue(" "));
    }

    @Test
    void fieldNamesAreBuiltFromTheIds() {
        assertEquals("r5_i12", DataField.getIndiField(5, 12));
        assertEquals("r5_p3", DataField.getPropField("5", 3));
    }
}
