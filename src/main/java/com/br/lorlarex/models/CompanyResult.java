/*
 * Holds the company list of an answer, null when it was never set.
 */
package com.br.lorlarex.models;

import java.util.List;

public class CompanyResult {

    private List<Company> companies;

    public List<Company> getCompanies() {
        return companies;
    }
}
