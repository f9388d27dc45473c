package com.cd.libs.afinal.db.table;

/**
 * A column of a FinalDb table.
 */
public class Property {
}
