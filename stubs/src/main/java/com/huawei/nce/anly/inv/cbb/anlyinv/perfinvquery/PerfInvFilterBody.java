package com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery;

import java.util.Collections;
import java.util.List;

import lombok.Getter;

/**
 * Stand-in for the inventory query library's filter: a named condition (field, operator, values) that the where
 * expression of a query refers to by name.
 */
@Getter
public class PerfInvFilterBody {
    private final String name;

    private final String field;

    private final String op;

    private final List<String> values;

    public PerfInvFilterBody(String name, String field, String op, List<String> values) {
        this.name = name;
        this.field = field;
        this.op = op;
        this.values = values;
    }

    public PerfInvFilterBody(String name, String field, String op, String value) {
        this(name, field, op, Collections.singletonList(value));
    }
}
