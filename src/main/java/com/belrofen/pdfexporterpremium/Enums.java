/*
 * Holds integer constants for the drawer menu positions, 0 through 8, grouped in the nested
 * DrawerMenu interface so callers reference them as Enums.DrawerMenu.name.
 */
package com.belrofen.pdfexporterpremium;

public final class Enums {

    //Drawer constants
    public interface DrawerMenu {
        int smsbackup = 0;
        int contactBackup = 1;
        int callLogAnalyzer = 2;
        int digitalDiary=3;
        int contactDeveloper = 4;
        int rate = 5;
        int premium = 6;
        int ourApps = 7;
        int privacyPolicy = 8;
    }
}
