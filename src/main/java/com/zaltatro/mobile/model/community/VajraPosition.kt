/*
 * One entry holding an event id, file path, id, name and page site.
 */
package com.zaltatro.mobile.model.community

data class VajraPosition
(val eventId: String,
 val filePath: String,
 val id: Int,
 val name: String,
 val pageSite: String)
