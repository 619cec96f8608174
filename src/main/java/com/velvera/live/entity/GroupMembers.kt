package com.velvera.live.entity

// 群成员列表末尾的“添加成员”占位行
class GroupMembers
