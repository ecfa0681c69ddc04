package com.app.model.protocol;

/**
 * 紧急联系人列表(emergency_contacts, 分页)
 */
public class Emergency_contactsUserP extends UserP {
}
