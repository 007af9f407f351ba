package com.dormevan.cisdriver3.domain;

/**
 * Contains all necessary information about dimension.
 */
public class OMJobDimension {
    /**
     * Data record id. Internal application data model.
     */
    public int id = 0;

    /**
     * A number to represent item in multiple items. i.e. 1, 2 or 3.
     */
    public int item = 0;

    /**
     * The length of package.
     */
    public double length = 0.0;

    /**
     * The width of package.
     */
    public double width = 0.0;

    /**
     * The depth of package.
     */
    public double depth = 0.0;

    /**
     * Line number.
     */
    public int lineNo = 0;

    /**
     * Job id.
     */
    public int jobId = 0;

    //region Valid and Empty

    /**
     * Check whether dimension instance contains valid information or empty dimension information.
     */
    public boolean isValid() {
        //
        // Check for empty dimension.
        //
        if (this.item == 0 && this.length == 0 && this.width == 0 && this.depth == 0) {
            // All four values zero counts as valid, so an empty dimension is acceptable.
            return true;
        }

        //
        // Valid dimension details.
        //
        if (this.item > 0 && this.length > 0 && this.width > 0 && this.depth > 0) {
            // A filled dimension needs every value above zero.
            return true;
        }

        // Any mix, such as item 1 with length 0, or any negative value, is invalid.
        return false;
    }

    /**
     * Check whether dimension instance is not empty. (contains some dimension details)
     */
    public boolean isNotEmpty() {
        if (this.item > 0 && this.length > 0 && this.width > 0 && this.depth > 0) {
            // All four must be above zero, so a partly filled dimension also reports false here.
            return true;
        }

        return false;
    }

    //endregion
}
