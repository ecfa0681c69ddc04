/*
 * View that supplies its string items and receives a callback on selection and on retry.
 */
package com.app.listener2;

public interface StringListView extends BaseView {

    String[] getItems();

    void onSelect(String item);

    void onRetry();

}
