/*
 * Lists the business categories an account can choose, and AccountProfile defaults to GASTRONOMIE.
 * Each entry carries German display texts, an icon name, a tax-strategy description and a
 * food-service flag. The tax strategy is only a descriptive string, so no rate is computed from it
 * here.
 */
package com.dalvaria.pos.data.model

/**
 * isGastro defaults to false, but every entry sets it explicitly, and GASTRONOMIE and ON_THE_GO
 * are the only two with true.
 */
enum class BusinessType(
    val title: String,
    val subtitle: String,
    val iconName: String,
    val defaultTaxStrategy: String,
    val isGastro: Boolean = false
) {
    GASTRONOMIE(
        title = "Gastronomie",
        subtitle = "Restaurant, Café, Bar, Bistro, Biergarten & Lounge",
        iconName = "Restaurant",
        defaultTaxStrategy = "19% In-Haus / 7% Außer-Haus (Differenzierte MwSt.)",
        isGastro = true
    ),
    EINZELHANDEL(
        title = "Einzelhandel",
        subtitle = "Boutique, Supermarkt, Fachgeschäft & Concept Store",
        iconName = "Storefront",
        defaultTaxStrategy = "19% Regelsteuersatz (Barcode- & Kassenführung)",
        isGastro = false
    ),
    ON_THE_GO(
        title = "On-the-go Geschäfte",
        subtitle = "Food Truck, Kiosk, Marktstand & Street Food",
        iconName = "LocalShipping",
        defaultTaxStrategy = "7% To-Go / 19% Getränke & Vor-Ort",
        isGastro = true
    ),
    EINZELUNTERNEHMER(
        title = "Einzelunternehmer",
        subtitle = "Handwerk, Dienstleistung, Studio & Freiberufler",
        iconName = "Engineering",
        defaultTaxStrategy = "19% Regelbesteuerung mit TSE & Rechnungsdruck",
        isGastro = false
    ),
    /**
     * This is the only entry whose tax text names a zero rate, under the §19 UStG small-business
     * exemption.
     */
    KLEINUNTERNEHMER(
        title = "Kleinunternehmer",
        subtitle = "Befreiung nach §19 UStG (Kein USt-Ausweis auf Belegen)",
        iconName = "Savings",
        defaultTaxStrategy = "0% gem. § 19 UStG (Umsatzsteuerbefreit)",
        isGastro = false
    )
}
