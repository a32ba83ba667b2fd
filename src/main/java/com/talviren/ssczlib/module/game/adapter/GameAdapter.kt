/*
 * RecyclerView adapter that shows one name tile per game; it keeps the given list and reads it
 * directly, so changes to that list need a notify call.
 */
package com.talviren.ssczlib.module.game.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameList

/**
 * 首页游戏：每个游戏一个名称方块
 */
class GameAdapter(private val context: Context, private val games: List<GameList.GameItem>) :
    RecyclerView.Adapter<GameAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder and reused on every bind.
         */
        val tvGameName: TextView = view.findViewById(R.id.tvGameName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // With attachToRoot false, RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        return Holder(LayoutInflater.from(context).inflate(R.layout.s_item_game, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvGameName.text = games[position].name
    }

    override fun getItemCount(): Int = games.size
}
