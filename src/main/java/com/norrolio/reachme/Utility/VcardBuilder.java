/*
 * Assembles vCard text from a name, two addresses, three emails, an organisation, three phone
 * numbers, a title and two URLs. Callers chain the Builder's setters, each storing one value and
 * returning the same Builder, and then call build, which renders every field through vcardText.
 * Every field starts as the empty string, so unset values still produce their property lines with
 * nothing after the separator.
 */
package com.norrolio.reachme.Utility;

public class VcardBuilder {

    /**
     * Static nested class, so it is created with new VcardBuilder.Builder() and needs no
     * VcardBuilder instance.
     */
    public static class Builder {

        /**
         * The "" defaults keep the text null out of the concatenation in vcardText. Passing null
         * to a setter, though, puts the four letters null into the card.
         */
        private String namePrefix = "";
        private String lastName = "";
        private String firstName = "";
        private String middleName = "";

        private String street = "";
        private String city = "";
        private String state = "";
        private String zipcode = "";
        private String country = "";

        /**
         * This second address set is emitted on the HOME line, the first set on the WORK line.
         */
        private String street2 = "";
        private String city2 = "";
        private String state2 = "";
        private String zipcode2 = "";
        private String country2 = "";

        private String email1 = "";
        private String email2 = "";
        private String email3 = "";

        private String organization = "";

        private String mob_work = "";
        private String mob_cell = "";
        private String mob_home = "";

        private String title = "";
        private String url_work = "";
        private String url_other = "";

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setNamePrefix(String namePrefix) {
            this.namePrefix = namePrefix;
            return this;
        }

        public Builder setMiddleName(String middleName) {
            this.middleName = middleName;
            return this;
        }

        public Builder setStreet(String street) {
            this.street = street;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setZipcode(String zipcode) {
            this.zipcode = zipcode;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }


        public Builder setStreet2(String street2) {
            this.street2 = street2;
            return this;
        }

        public Builder setCity2(String city2) {
            this.city2 = city2;
            return this;
        }

        public Builder setState2(String state2) {
            this.state2 = state2;
            return this;
        }

        public Builder setZipcode2(String zipcode2) {
            this.zipcode2 = zipcode2;
            return this;
        }

        public Builder setCountry2(String country2) {
            this.country2 = country2;
            return this;
        }


        public Builder setEmail1(String email1) {
            this.email1 = email1;
            return this;
        }

        public Builder setEmail2(String email2) {
            this.email2 = email2;
            return this;
        }

        public Builder setEmail3(String email3) {
            this.email3 = email3;
            return this;
        }


        public Builder setOrganization(String organization) {
            this.organization = organization;
            return this;
        }

        public Builder setMob_work(String mob_work) {
            this.mob_work = mob_work;
            return this;
        }

        public Builder setMob_cell(String mob_cell) {
            this.mob_cell = mob_cell;
            return this;
        }

        public Builder setMob_home(String mob_home) {
            this.mob_home = mob_home;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl_work(String url_work) {
            this.url_work = url_work;
            return this;
        }

        public Builder setUrl_other(String url_other) {
            this.url_other = url_other;
            return this;
        }


        /**
         * Lines are joined with a bare \n. N lists last, first and middle name and the prefix,
         * then a trailing semicolon, so setting only first name Ann and last name Lee gives
         * N:Lee;Ann;;; . Each ADR value starts with ;; leaving its first two components empty,
         * followed by street, city, state, postal code and country.
         */
        private String vcardText()
        {
            return "BEGIN:VCARD" + "\n" +
                    "N:" + lastName + ";" + firstName + ";" + middleName + ";" + namePrefix + ";" + "\n" +
                    "ADR;INTL;PARCEL;WORK:" + ";;" + street + ";" + city + ";" + state + ";" + zipcode + ";" + country + "\n" +
                    "ADR;DOM;PARCEL;HOME:" + ";;" + street2 + ";" + city2 + ";" + state2 + ";" + zipcode2 + ";" + country2 + "\n" +
                    "EMAIL;INTERNET:" + email1 + "\n" +
                    "EMAIL;INTERNET:" + email2 + "\n" +
                    "EMAIL;INTERNET:" + email3 + "\n" +
                    "ORG:" + organization + "\n" +
                    "TEL;WORK:" + mob_work + "\n" +
                    "TEL;CELL:" + mob_cell + "\n" +
                    "TEL;HOME:" + mob_home + "\n" +
                    "TITLE:" + title + "\n" +
                    "URL;WORK:" + url_work + "\n" +
                    "URL:" + url_other +
                    "\n" +
                    "END:VCARD";
        }



        /**
         * The Builder keeps its values after build, so further setter calls followed by build give
         * an updated card.
         */
        public String build()
        {
            return vcardText();

        }

    }
}
