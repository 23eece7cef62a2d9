package com.veltefen.content.contacts;

/**
 * Which part of a contact's name Contact.getName returns.
 */
public enum NameType {
	FIRST_NAME,
	LAST_NAME,
	FULL_NAME
}
