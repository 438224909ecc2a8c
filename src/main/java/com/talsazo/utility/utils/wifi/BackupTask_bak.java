/*
 * Declares an empty public class that holds no state and defines no methods.
 */
package com.talsazo.utility.utils.wifi;

public class BackupTask_bak {
}
