/*
 * Holds the account name, root folder id, quota figures and email that GoogleDriveApi.fetchAbout
 * copies from an about response.
 */
package com.valvolio.filexpert.plugins.googledrive;

public class DriveAbout {
    public String name;

    public String rootFolderId;

    public long quotaBytesTotal;

    public long quotaBytesUsed;

    public String userEmail;


}
