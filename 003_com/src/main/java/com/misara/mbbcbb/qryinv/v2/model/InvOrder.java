/*
 * Mutable Lombok bean pairing a sort order string with a property name.
 */
package com.misara.mbbcbb.qryinv.v2.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class InvOrder {
    private String sortOrder;
    private String invProperty;
}
