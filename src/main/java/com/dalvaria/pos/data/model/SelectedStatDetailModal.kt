/*
 * Holds what one statistics detail view shows: two pre-formatted metric strings with labels, plus
 * optional labeled rows and hourly amounts.
 */
package com.dalvaria.pos.data.model

/**
 * Callers must pass the first eight fields; only the last four have defaults, and isTseCompliant
 * defaults to true.
 */
data class SelectedStatDetailModal(
    val id: String,
    val title: String,
    val categoryType: StatsCategoryType,
    val metricPrimary: String,
    val metricPrimaryLabel: String,
    val metricSecondary: String,
    val metricSecondaryLabel: String,
    val description: String,
    val detailedList: List<Pair<String, String>> = emptyList(), // e.g. List("Tisch 4", "45.50 €")
    val hourlyBreakdown: List<Pair<String, Double>> = emptyList(), // e.g. List("18:00", 120.0)
    val businessRecommendation: String = "",
    val isTseCompliant: Boolean = true
)
