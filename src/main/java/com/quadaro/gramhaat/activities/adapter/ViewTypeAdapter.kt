/*
 * Adapts an array of strings to a list-style widget, showing each entry in the tvName text view of
 * spn_list_item. Rows are recycled: a new view stores its ViewHolder as its tag, and a passed-in
 * convertView reuses that holder instead of looking the view up again.
 */
package com.quadaro.gramhaat.activities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.quadaro.gramhaat.R

class ViewTypeAdapter(
    c: Context?,
    private val dataHolder: Array<String>
) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(c)
    override fun getCount(): Int {
        return dataHolder.size
    }

    override fun getItem(position: Int): Any {
        return dataHolder[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val v: View
        if (convertView == null) {
            holder = ViewHolder()
            v = inflater.inflate(R.layout.spn_list_item, null)
            holder.tvName = v.findViewById<View>(R.id.tvName) as TextView
            v.tag = holder
        } else {
            v = convertView
            holder = convertView.tag as ViewHolder
        }
        // An empty entry is shown as empty text, so a recycled row never keeps the previous
        // string.
        if (!dataHolder[position].equals("", ignoreCase = true)) {
            holder.tvName!!.text = dataHolder[position]
        } else {
            holder.tvName!!.text = ""
        }
        return v
    }

    private inner class ViewHolder {
        var tvName: TextView? = null

    }
}
