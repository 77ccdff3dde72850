/*
 * Holds what the app lists for one running app or process: names, icon, process id, memory size
 * and flags. The size arrives in KB, is stored in bytes and turned into a two-decimal KB, MB or GB
 * text at the same time. The natural order sorts by that byte size, largest first.
 */
package com.pelnemex.totalmemorycleanerfree;

import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class PackInfo implements Comparable<PackInfo> {


    private String appName;
    private String packageName;
    private Drawable appIcon;
    private boolean hasActivities;
    private boolean isSystem;
    private int pid;
    private long size;
    private int istask;
    private boolean white;
    /**
     * Shared by every setSize call; the constructor fixes it to exactly two fraction digits before
     * the first format.
     */
    DecimalFormat df = new  DecimalFormat();
    private String sizeUnit;


    public String getAppName()  {

        return appName;
    }
    public void setAppName(String appName)  {

        this.appName = appName;
    }

    public String getPackageName()  {
        return packageName;
    }
    public void setPackageName(String packageName) {

        this.packageName = packageName;
    }
    public Drawable getAppIcon()  {
        return appIcon;
    }
    public void setAppIcon(Drawable appIcon)
    {
        this.appIcon = appIcon;
    }


    public boolean isHasActivities(  ) {
        return hasActivities;
    }

    public void setHasActivities( boolean hasActivities )
    {
        this.hasActivities = hasActivities;
    }

    public boolean isSystem(  ) {
        return isSystem;
    }

    public void setSystem( boolean system )
    {
        isSystem=system;
    }



    public PackInfo(String appName, String packageName,  Drawable appIcon, int Pid, long Size, int isTask, boolean White, boolean System, boolean hasAct)
    {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        pid = Pid;
        // Must come before setSize below, or the first size text would use the default fraction
        // digits.
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        // Overwritten at once by setSize, which stores the value in bytes.
        size = Size;
        setSize(Size);
        istask = isTask;
        white = White;
        isSystem = System;
        hasActivities = hasAct;



    }


    public int getPid()  {
        return pid;
    }
    public void setPid(int pid)
    {
        this.pid = pid;
    }
    public long getSize()  {
        return size;
    }
    // Takes the size in KB, stores it in bytes and builds a readable size text
    public void setSize(long Size)
    {
        // Zero keeps size 0 and an empty text rather than "0.00 KB".
        if (Size == 0) {
            this.size = 0;
            setSizeUnit("");
        }
        else {
            // ctmp recovers the KB count, which picks the unit: 500 KB gives l = 512000 and
            // "500.00 KB"; 2048 KB gives l = 2097152, 2097152/1048576f = 2 and "2.00 MB"; 1048576
            // KB or more gives GB.
            long l = Size * 1024;
            this.size = l;
            setSizeUnit("0 KB");
            long ctmp = l / 1024;
            if (ctmp < 1024) {
                setSizeUnit(df.format(l / 1024f) + " KB");
            } else if (ctmp >= 1024 && ctmp < 1048576) {
                setSizeUnit(df.format(l / 1048576f) + " MB");
            } else if (ctmp >= 1048576) {
                setSizeUnit(df.format(l / 1073741824f) + " GB");
            }
        }
    }




    public int isIstask() {
        return istask;
    }

    public void setIstask(int istask){

        this.istask = istask;
    }


    public String getSizeUnit() {
        return sizeUnit;
    }

    public void setSizeUnit(  String sizeUnit) {
        this.sizeUnit = sizeUnit;
    }


    /**
     * Reverses the usual order: a larger first value gives -1, so 2048 against 1024 yields -1 and
     * sorting puts bigger items first.
     */
    public int comparelong(long o1, long o2){

        if(o1 > o2)
            return -1;
        else if (o1 == o2)
            return 0;
        else
            return 1;
    }
    @Override
    public int compareTo( PackInfo another ) {
        return comparelong(getSize(),another.getSize());
    }

    public boolean isWhite()
    {
        return white;
    }


    public void setWhite(boolean White)
    {
        this.white = White;
    }
}
