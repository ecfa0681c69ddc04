package com.app.form;

import com.app.model.form.Form;

import lombok.Getter;
import lombok.Setter;

/**
 * 加油站与油号
 */
@Getter
@Setter
public class FiledForm extends Form {
    /**
     * gas_id stays 0 and oil_no null until they are set.
     */
    private int gas_id;
    private String oil_no;
}
