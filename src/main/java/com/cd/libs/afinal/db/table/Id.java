/*
 * Id is a Property subtype with no members of its own.
 */
package com.cd.libs.afinal.db.table;

public class Id extends Property{
}
