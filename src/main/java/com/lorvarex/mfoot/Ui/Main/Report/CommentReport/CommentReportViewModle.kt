/*
 * Declares an empty view model class with no members or behavior.
 */
package com.lorvarex.mfoot.Ui.Main.Report.CommentReport

class CommentReportViewModle {
}
