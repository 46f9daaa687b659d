/*
 * Holds one saved semester row, filled field by field through the setters, and getDetail joins its
 * name, GPA and credits into one display line for lists.
 */
package com.tallevan.gpacalculator;

/**
 * One saved semester row of Semester_New. GPA, CGPA and credits stay the text they were saved as.
 */
public class Semester {
    private int id;
    private String semesterName, gpa, cgpa, totalCredits;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getSemesterName() { return semesterName; }
    public void setSemesterName(String semesterName) { this.semesterName = semesterName; }

    public String getGpa() { return gpa; }
    public void setGpa(String gpa) { this.gpa = gpa; }

    public String getCgpa() { return cgpa; }
    public void setCgpa(String cgpa) { this.cgpa = cgpa; }

    public String getTotalCredits() { return totalCredits; }
    public void setTotalCredits(String totalCredits) { this.totalCredits = totalCredits; }

    /**
     * One line from the semester's own values, e.g. "Semester 1: GPA 3.429, 7.0 credits".
     */
    public String getDetail() {
        // This is plain string concatenation, so a field never set shows as "null", and CGPA is
        // never part of the line.
        return semesterName + ": GPA " + gpa + ", " + totalCredits + " credits";
    }
}
