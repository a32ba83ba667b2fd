/*
 * Types without fields, so any body parsed into them carries no data.
 */
package com.talviren.ssczlib.model

// Declared by GameApi for endpoints that no screen calls yet; they carry no fields.
class CurrentIssueResponse

class GameResult

class CategoryListResponse

class GameCategory
