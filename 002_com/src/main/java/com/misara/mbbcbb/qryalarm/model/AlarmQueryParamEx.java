/*
 * Extends the alarm query parameter with fluent builders. Filters and the and/or expression go
 * into a QueryContext that getQuery creates on first use, while sort fields are appended to the
 * inherited sort list. Each builder returns this, so calls can be chained, and enum names become
 * the strings the query holds.
 */
package com.misara.mbbcbb.qryalarm.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.AlarmQueryParam;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.QFilterElement;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.QSortField;
import com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model.QueryContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmQueryParamEx extends AlarmQueryParam {
    public static enum Order {
        ASC,
        DESC;
    }
    public static enum Expression {
        and,
        or;
    }
    /**
     * The first read while no query is set creates a QueryContext with an empty filter list, so
     * the filter and expression builders work on a fresh object without a prior setQuery call.
     */
    @Override
    public QueryContext getQuery() {
        if(super.getQuery() == null) {
            QueryContext queryContext = new QueryContext();
            queryContext.setFilters(new ArrayList<QFilterElement>());
            setQuery(queryContext);
        }
        return super.getQuery();
    }

    public AlarmQueryParamEx addQFilterElement(QFilterElement qFilterElement) {
        getQuery().getFilters().add(qFilterElement);
        return this;
    }

    public AlarmQueryParamEx addQFilterElement(String field, String operator, List<String> values) {
        QFilterElement qFilterElement = new QFilterElement();
        qFilterElement.setField(field);
        qFilterElement.setOperator(operator);
        qFilterElement.setValues(values);
        return addQFilterElement(qFilterElement);
    }
    /**
     * An explicit null array adds an element with only field and operator set. A call with no
     * values passes an empty array and adds an empty list instead.
     */
    public AlarmQueryParamEx addQFilterElement(String field, String operator, String... values) {
        if(values == null) {
            QFilterElement qFilterElement = new QFilterElement();
            qFilterElement.setField(field);
            qFilterElement.setOperator(operator);
            return addQFilterElement(qFilterElement);
        }
        return addQFilterElement(field, operator, Arrays.asList(values));
    }

    @JsonIgnore
    public AlarmQueryParamEx setExpression(Expression expression) {
        getQuery().setExpression(expression.name());
        return this;
    }

    public AlarmQueryParamEx addQSortField(QSortField qSortField) {
        getSort().add(qSortField);
        return this;
    }
    public AlarmQueryParamEx addQSortField(String field, Order order) {
        QSortField qSortField = new QSortField();
        qSortField.setField(field);
        qSortField.setOrder(order.name());
        addQSortField(qSortField);
        return this;
    }
}
