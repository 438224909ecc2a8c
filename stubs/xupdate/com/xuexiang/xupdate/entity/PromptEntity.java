// Stand-in for XUpdate's PromptEntity (com.xuexiang.xupdate.entity.PromptEntity): the prompt's
// look, handed to the prompter; the app reads none of it and sets none of it.
package com.xuexiang.xupdate.entity;

public class PromptEntity {
}
